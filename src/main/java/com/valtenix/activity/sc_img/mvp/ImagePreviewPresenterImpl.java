/*
 * Prepares picked media for a preview screen. A picked video gets a thumbnail and size. When auto
 * compression is on and the clip is at most 15 seconds, it also gets an optional 3gp-to-mp4
 * conversion and then an ffmpeg re-encode. A list of picked images is shrunk with Luban. Both
 * operations show the view's wait dialog, run the work in a TaskExecutor built with the input,
 * write results back onto the same ImageBean objects, then hide the dialog and notify the view.
 * Success is recorded only through compressPath and hasCompressed on each bean, so the view reads
 * those flags rather than a return value.
 */
package com.valtenix.activity.sc_img.mvp;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.valtenix.ApplicationWork;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePack;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.image.ImageUtils;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.task.TaskExecutor;
import com.valtenix.util_pack.video.VideoUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class ImagePreviewPresenterImpl extends BaseMvpPresenter<ImagePreviewView> implements ImagePreviewPresenter {

    private static final String TAG = "ImagePreviewPres";


    @Override
    public void generateVideoThumbnailAndPick(final ImageBean imageBean, final ImagePack pick) {
        // The wait dialog shown here is closed only in onCompleteTask, once the task has produced
        // its bean.
        ifViewAttached(new ViewAction<ImagePreviewView>() {
            @Override
            public void run(@NonNull ImagePreviewView view) {
                view.showWaitDialog();
                new TaskExecutor<ImageBean, ImageBean>(imageBean) {

                    @Override
                    public ImageBean doThreadWork(ImageBean outData) {
                        // A null bean skips all work and is handed on unchanged.
                        if (outData != null) {
                            // The thumbnail path is stored even when empty. Its pixel size then
                            // stands in for the video's width and height, which the scale choice
                            // below compares.
                            String pathDest= VideoUtils.getVideoThumbnailByPath(ApplicationWork.getInstance(),outData.getPath());
                            outData.setVideoThumbnail(pathDest);

                            VideoUtils.getVideoMetadata(outData.getPath());
                            // Without a thumbnail, the bean keeps whatever width and height it
                            // already had, and those decide portrait or landscape below.
                            if(!TextUtils.isEmpty(pathDest)){
                                int[] img_wh = ImageUtils.getImageWidthHeight(pathDest);
                                outData.setWidth(img_wh[0]);
                                outData.setHeight(img_wh[1]);
                            }

                            //视频最多15秒
                            if(outData.getDuration()>15*1000){
                                // Durations are in milliseconds. A 20000 ms clip leaves here with
                                // thumbnail and size but without compression, while exactly 15000
                                // ms goes on.
                                return outData;
                            }

                            // If no compress directory is available, the whole conversion and
                            // compression block is skipped and the bean returns uncompressed.
                            File videoDir= DiskConfig.SaveDir.getCompressDir();

                            File srcVideoFile=new File(outData.getPath());
                            File transVideoFile=null;
                            //视频格式转换
                            if(pick.isAutoCompress()&&videoDir!=null){
                                // Only a lowercase .3gp suffix triggers conversion. For clip.3gp
                                // the intermediate file is clip_convert.mp4 in the compress
                                // directory, and it becomes the input of the re-encode below.
                                if(srcVideoFile.getAbsolutePath().endsWith(".3gp")){
                                     transVideoFile=new File(videoDir,srcVideoFile.getName().replace(".3gp","_convert.mp4"));

                                    String command4mp4=String.format("ffmpeg -y -i %s -f mp4 -preset superfast %s",srcVideoFile.getAbsolutePath(),transVideoFile.getAbsolutePath());

                                    // Each path is passed as a single argument, so spaces in
                                    // it are kept.
                                    String[] commandArray4mp4=new String[]{"ffmpeg","-y","-i",srcVideoFile.getAbsolutePath(),"-f","mp4","-preset","superfast",transVideoFile.getAbsolutePath()};
                                    RxFFmpegInvoke instance = RxFFmpegInvoke.getInstance();
                                    // The ffmpeg return code is only logged; whether the output
                                    // file exists decides success.
                                    int ret =instance.runCommand(commandArray4mp4, null);
                                    Logger.e(TAG,"视频格式转换结果:"+ret+" / "+transVideoFile.exists()+" / "+transVideoFile.getAbsolutePath());

                                    // If conversion produced no file, the original 3gp is returned
                                    // untouched rather than fed to the re-encode.
                                    if(!transVideoFile.exists()){
                                        Logger.e(TAG,"无法转换格式,忽略压缩>"+srcVideoFile.getAbsolutePath());
                                        return outData;
                                    }else{
                                        Logger.e(TAG,"格式转换成功，原视频改为:"+transVideoFile.getAbsolutePath());
                                        // From here the converted mp4 is the source, so the
                                        // compressed name derives from it, e.g.
                                        // clip_convert_compress.mp4.
                                        srcVideoFile=transVideoFile;
                                    }

                                }

                                // String.replace changes every dot in the name, so clip.mp4
                                // becomes clip_compress.mp4 and a.b.mp4 becomes
                                // a_compress.b_compress.mp4.
                                File destVideoFile=new File(videoDir,srcVideoFile.getName().replace(".","_compress."));

                                // commandReal is only the printable form that gets logged; the
                                // array built next is what ffmpeg actually receives.
                                String commandReal = String.format("ffmpeg -y -i %s -r 30 -vcodec libx264 -crf 20 -vf scale=%s -preset superfast %s",srcVideoFile.getAbsolutePath(), outData.getHeight()>outData.getWidth()?"720:-2":"-2:720" , destVideoFile.getAbsolutePath());
                                Log.e(TAG,"压缩指令:"+commandReal);
                                // Re-encodes at 30 fps with libx264 and CRF 20. The scale filter
                                // fixes one side at 720 and lets ffmpeg choose an even length for
                                // the other. A 1080x1920 portrait gets 720:-2, giving 720x1280. A
                                // 1920x1080 landscape gets -2:720, giving 1280x720, and a square
                                // clip gets 720x720.
                                String[] commandArray=new String[]{"ffmpeg","-y","-i",srcVideoFile.getAbsolutePath(),"-r","30","-vcodec","libx264","-crf","20","-vf","scale="+(outData.getHeight()>outData.getWidth()?"720:-2":"-2:720"),"-preset","superfast",destVideoFile.getAbsolutePath()};

                                RxFFmpegInvoke instance = RxFFmpegInvoke.getInstance();
                                int result =instance.runCommand(commandArray, null);
                                // The intermediate mp4 is deleted whether or not the re-encode
                                // worked.
                                if(transVideoFile!=null){
                                    transVideoFile.delete();
                                }

                                Logger.e(TAG,"视频压缩结果:"+result+" / "+destVideoFile.exists()+" / "+destVideoFile.getAbsolutePath());
                                Logger.e(TAG,"原视频:"+srcVideoFile.getAbsolutePath());
                                // As with conversion, the output file's existence marks success
                                // rather than result; the bean's original path is left as is.
                                if(destVideoFile.exists()){
                                    outData.setCompressPath(destVideoFile.getAbsolutePath());
                                    outData.setHasCompressed(true);
                                }
                            }
                        }
                        return outData;
                    }

                    @Override
                    public void onCompleteTask(final ImageBean imageBean) {
                        super.onCompleteTask(imageBean);
                        ifViewAttached(new ViewAction<ImagePreviewView>() {
                            @Override
                            public void run(@NonNull ImagePreviewView view) {
                                view.hideWaitDialog();
                                // The view gets the bean carrying its thumbnail, size and any
                                // compress path.
                                view.pickVideoAndFinish(imageBean);
                            }
                        });
                    }

                }.execute();

            }
        });


    }

    @Override
    public void requestCompress(final ArrayList<ImageBean> data) {
        ifViewAttached(new ViewAction<ImagePreviewView>() {
            @Override
            public void run(@NonNull ImagePreviewView view) {
                view.showWaitDialog();
                new TaskExecutor<ArrayList<ImageBean>, ArrayList<ImageBean>>(data) {

                    @Override
                    public ArrayList<ImageBean> doThreadWork(ArrayList<ImageBean> outData) {
                        // Beans are updated in place, and the list is returned as given.
                        for(ImageBean imageBean:outData){
                            // Only items with no positive duration that are not yet marked
                            // compressed are processed. Videos and already compressed beans are
                            // skipped, so a second call does not recompress.
                            if(imageBean.getDuration()<=0&&!imageBean.isHasCompressed()){
                                File bigFile=new File(imageBean.getPath());
                                File smallFile=null;
                                try {
                                    // Each image is compressed with one synchronous Luban call.
                                    // ignoreBy sets Luban's size threshold for leaving small
                                    // inputs alone, and the filter keeps empty paths and GIFs out
                                    // of compression.
                                    smallFile = Luban.with(ApplicationWork.getInstance()).
                                            load(bigFile).
                                            ignoreBy(1024*1024).
                                            setTargetDir(DiskConfig.SaveDir.getCompressDir()!=null?DiskConfig.SaveDir.getCompressDir().getAbsolutePath():null).
                                            filter(new CompressionPredicate() {
                                                @Override
                                                public boolean apply(String path) {
                                                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                                }
                                            }).
                                            get(bigFile.getAbsolutePath());

                                    // A result at the input's own path means Luban left the file
                                    // unchanged, so the bean is not marked; a photo.gif, for
                                    // example, keeps hasCompressed false.
                                    if(smallFile!=null&&smallFile.exists()&&!smallFile.getAbsolutePath().equals(bigFile.getAbsolutePath())){
                                        imageBean.setCompressPath(smallFile.getAbsolutePath());
                                        imageBean.setHasCompressed(true);
                                    }
                                } catch (IOException e) {
                                    // A failure on one image leaves only that bean unmarked; the
                                    // loop continues with the next one.
                                    e.printStackTrace();
                                }
                            }
                        }
                        return outData;
                    }

                    @Override
                    public void onCompleteTask(ArrayList<ImageBean> imageBeen) {
                        super.onCompleteTask(imageBeen);
                        ifViewAttached(new ViewAction<ImagePreviewView>() {
                            @Override
                            public void run(@NonNull ImagePreviewView view) {
                                view.hideWaitDialog();
                                // No data is passed here; the results exist only on the beans in
                                // the list given to requestCompress.
                                view.executeOnCompressFinish();
                            }
                        });
                    }
                }.execute();

            }
        });

    }
}
