/*
 * Declares playback callbacks for start, finish and error, plus an info event that carries an
 * integer type.
 */
package com.valtenix.util_pack.listener;

public interface InterVideo {

    public void startPlay();

    public void finishPlay();

    public void playErr();

    public void info(int typeID);
}
