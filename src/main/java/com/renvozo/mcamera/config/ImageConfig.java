/*
 * Stores picture settings in a preference store named after this class: a high-quality flag probed
 * from the camera, a quality grade and a save path. getImageQualitys(Context) reads the stored
 * grade, defaulting to 3, and maps it to a size limit, so with nothing stored the result is 2560.
 */
package com.renvozo.mcamera.config;

import android.content.Context;
import android.hardware.Camera;

import com.elrovio.utils.FileUtil;
import com.elrovio.utils.SPConfig;
import com.renvozo.mcamera.utils.NamingUtil;

import java.util.List;

public class ImageConfig {

    public final static String HIGH_IMAGE_QUALITY = "HIGH_IMAGE_QUALITY";

    public final static String IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    public final static String PICTURE_QUALITY_GRADE = "PICTURE_QUALITY";

    private static SPConfig mSpConfig;

    /**
     * Created once on first use and shared by all methods; synchronized so concurrent first calls
     * build only one store.
     */
    private synchronized static SPConfig getSPConfig(Context context) {
        if (mSpConfig == null) {
            mSpConfig = new SPConfig(context, ImageConfig.class.getName());
        }
        return mSpConfig;
    }

    /**
     * Opens the camera with id 0 and takes the largest width times height among its supported
     * picture sizes. For example, 2592x1944 gives 5,038,848, which is above 5,000,000, so the flag
     * is stored true, while 2560x1920 gives 4,915,200 and stores false. Any exception stores
     * nothing.
     */
    public static void initImageQuality(Context context) {
        try {
            Camera camera = Camera.open(0);
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizelist = parameters.getSupportedPictureSizes();
            int maxPixel = 0;
            for (Camera.Size tmpSize : sizelist) {
                int pixels = tmpSize.width * tmpSize.height;
                if (pixels > maxPixel) {
                    maxPixel = pixels;
                }
            }

            boolean isHighImageQuality = maxPixel > 5000000;
            getSPConfig(context).putValue(HIGH_IMAGE_QUALITY, isHighImageQuality);

            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grades 0 to 4 map to 800, 1280, 1920, 2560 and 3264; any other grade falls back to 1280. The
     * context is not used.
     */
    public static int getImageQualitys(Context context, int imageQualityGrade) {

        int maxPixel = 1280;

        switch (imageQualityGrade) {
        // 极高
        case 4:
            maxPixel = 3264;
            break;

        case 3:
            maxPixel = 2560;
            break;

        case 2:
            maxPixel = 1920;
            break;
        case 1:
            maxPixel = 1280;
            break;
        // 低
        case 0:
            maxPixel = 800;
            break;
        default:
            break;
        }
        return maxPixel;
    }

    public static int getImageQualitysGrade(Context context) {
        int grade = 3;
        if (context != null) {
            grade = getSPConfig(context).getInt(PICTURE_QUALITY_GRADE, grade);
        }
        return grade;
    }

    public static void setImageQualitysGrade(Context context, int imageQualitysGrade) {
        if (context != null) {
            getSPConfig(context).putValue(PICTURE_QUALITY_GRADE, imageQualitysGrade);
        }
    }

    public static int getImageQualitys(Context context) {
        int grade = getImageQualitysGrade(context);
        return getImageQualitys(context, grade);
    }

    public static void setImageSavePath(Context context, String savePath) {
        if (context != null) {
            getSPConfig(context).putValue(IMAGE_SAVE_PATH, savePath);
        }
    }

    /**
     * Returns the stored path or the default from NamingUtil; the folder is created only for a
     * custom path that differs from that default.
     */
    public static String getImageSavePath(Context context) {
        String imageSavePath = NamingUtil.getAppSDPath();
        imageSavePath = getSPConfig(context).getString(IMAGE_SAVE_PATH, imageSavePath);

        if (!imageSavePath.equals(NamingUtil.getAppSDPath())) {
            FileUtil.createNewFolder(imageSavePath);
        }

        return imageSavePath;
    }
}
