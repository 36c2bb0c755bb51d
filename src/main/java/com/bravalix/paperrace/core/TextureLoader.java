/*
 * Decodes the raster drawable into a bitmap and uploads it as one GL texture with linear mipmap
 * filtering and repeat wrapping. The generated id is kept so that bindTexture can rebind the
 * texture, which means loadTexture must run before bindTexture.
 */
package com.bravalix.paperrace.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.bravalix.paperrace.R;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** Texture loader. */
public final class TextureLoader {

    /**
     * Stays 0 until loadTexture stores the generated texture name.
     */
    int textureId;

    /**
     * Loads the raster texture with mipmaps and returns its id.
     */
    public final int loadTexture(final GL10 gl, final Context context) {
        final InputStream is = context.getResources().openRawResource(R.drawable.raster);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (final IOException e) {
                // Ignored.
            }
        }
        final int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        textureId = textures[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        if (gl instanceof GL11) {
            // GL_GENERATE_MIPMAP is set before the level-0 upload because GL builds the smaller
            // levels at the time that level is specified.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            // Upload each mipmap level by halving the bitmap
            int level = 0;
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            Bitmap levelBitmap = bitmap;
            // Example for a 256×64 bitmap: levels 0 to 6 are uploaded at 256×64, 128×32, 64×16,
            // 32×8, 16×4, 8×2 and 4×1, and the loop stops once a side reaches 1.
            while (height > 0 || width > 0) {
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, levelBitmap, 0);
                if (height == 1 || width == 1) {
                    break;
                }
                height /= 2;
                width /= 2;
                final Bitmap scaled = Bitmap.createScaledBitmap(levelBitmap, width, height, true);
                levelBitmap.recycle();
                levelBitmap = scaled;
                level++;
            }
        }
        bitmap.recycle();
        return textureId;
    }

    /** Binds the loaded texture */
    public final void bindTexture(final GL10 gl) {
        gl.glBindTexture(3553, textureId);
    }
}
