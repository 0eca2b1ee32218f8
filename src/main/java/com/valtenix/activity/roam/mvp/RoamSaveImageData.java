/*
 * Carries the url, target file and open download stream between the stages of saving an image.
 */
package com.valtenix.activity.roam.mvp;

import java.io.File;
import java.io.InputStream;

class RoamSaveImageData {
    public File file;
    public InputStream is;
    public String url;
}
