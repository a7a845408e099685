package com.fenlara.linzhi.CustomLayout.CustomCamera;

/**
 * Intent extra keys shared by CustomCamera and the screens that start it.
 */
public class CameraExtras {
    //JPEG质量(0-100)
    public static final String QUALITY_KEY = "com.fenlara.linzhi.camera.QUALITY";
    //保存图片的宽度(像素)
    public static final String WIDTH_KEY = "com.fenlara.linzhi.camera.WIDTH";
    //预览区域的宽度(像素)
    public static final String PREVIEW_WIDTH_KEY = "com.fenlara.linzhi.camera.PREVIEW_WIDTH";
    //返回结果：保存的图片路径
    public static final String IMAGE_PATH_KEY = "com.fenlara.linzhi.camera.IMAGE_PATH";
}
