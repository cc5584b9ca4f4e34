/*
 * Holds a tvg channel title, its icon urls and an Image, which Java serialization cannot write by
 * itself. The image field is transient. writeObject appends width, height and an ARGB pixel array
 * after the default fields, and readObject reads them back in the same order. A deserialized item
 * therefore gets a WritableImage copy of the icon.
 */
package de.ksext.extiem.tvg;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritableImage;
import lombok.Getter;
import lombok.Setter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/** A tvg channel with its icon urls and its loaded icon. */
@Getter
@Setter
public final class TvgTitleIconItem implements Serializable {

    /**
     * A fixed version id keeps earlier serialized streams readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String channelTitle;
    private ArrayList<String> iconUrlsList = new ArrayList<>();
    private transient Image image;

    // the image is stored as width, height and ARGB pixels
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // With no image, or an image without a pixel reader, width and height are written as 0 and
        // the pixel array as null.
        PixelReader reader = image == null ? null : image.getPixelReader();
        // The cast drops any fractional part of the image size.
        int w = reader == null ? 0 : (int) image.getWidth();
        int h = reader == null ? 0 : (int) image.getHeight();
        int[] pixels = null;
        if (w > 0 && h > 0) {
            // A 16x16 icon gives 256 ints, read row by row with a scanline stride of w.
            pixels = new int[w * h];
            reader.getPixels(0, 0, w, h, PixelFormat.getIntArgbInstance(), pixels, 0, w);
        }
        // Width, then height, then pixels: readObject reads them in exactly this order.
        out.writeInt(w);
        out.writeInt(h);
        out.writeObject(pixels);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int w = in.readInt();
        int h = in.readInt();
        int[] pixels = (int[]) in.readObject();
        // A null array leaves image null, matching an item that was written without an image.
        if (pixels != null) {
            WritableImage img = new WritableImage(w, h);
            img.getPixelWriter().setPixels(0, 0, w, h, PixelFormat.getIntArgbInstance(), pixels, 0, w);
            image = img;
        }
    }
}
