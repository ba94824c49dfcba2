// Stand-in for the image hosts: any .png/.jpg/.jpeg/.gif path gets a plain placeholder PNG whose
// colour comes from the path, so different images differ.
package com.sylatia.rss.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

public class ImageService implements StandInServer.Service {

    @Override
    public StandInServer.Response answer(String host, String path, Map<String, String> query)
            throws IOException {
        String p = path.toLowerCase();
        if (!(p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")))
            return null;
        int h = path.hashCode();
        int rgb = 0x404040 + (h & 0x7f7f7f);
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StandInServer.Response("image/png", out.toByteArray());
    }
}
