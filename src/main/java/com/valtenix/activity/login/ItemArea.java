package com.valtenix.activity.login;

/**
 * area code list item model
 */
public class ItemArea
{
    public String EngTxt;
    public String chniaTxt;
    public String CodeName;
    public String rate;
    public String areaCode;


    /**
     * Expects [English name, Chinese name, code name, area code, rate]. Index 3 is the area code
     * and index 4 the rate. With a shorter array, fields up to the missing index are set and the
     * rest keep their old values; the exception is printed.
     */
    public void fitData(String[] area)
    {
        try
        {
            EngTxt = area[0];
            chniaTxt = area[1];
            CodeName = area[2];
            areaCode = area[3];
            rate = area[4];
        } catch (Exception e)
        {
            e.printStackTrace();
        }


    }


}
