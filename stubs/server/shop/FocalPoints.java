/*
 * The shop stand-in's focal-point images (see ShopServer), the images of the app's settings:
 * GET focalpoint/{w}/images/?ids=<image paths, comma-separated>&data=1|0 answers [{"id", "data", "focal_point":
 * {"x", "y"}}] for each id that is a PNG path. Its focal point, in percent of the width and height, is the one that
 * shop.json's "focal_points" holds for the id, the centre where it holds none. Its data, left out when data=0, is a
 * PNG in base64 of the size that the path gives, as /images/<W>x<H>/ does (600 x 600 without it): in its colour, with its
 * subject, a dark green disc, around the focal point where shop.json holds one, as a photo's editor sets it.
 */
package shop;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class FocalPoints {

    private static final Pattern SIZE = Pattern.compile("images/(\\d{1,4})x(\\d{1,4})/");
    private static final Color SUBJECT = new Color(0x2E4A3F);

    static ShopServer.Response images(ShopServer.Request request, JsonNode focalPoints) throws IOException {
        ArrayNode images = ShopServer.JSON.createArrayNode();
        for (String id : request.params("ids")) {
            if (id.endsWith(".png")) {
                ObjectNode image = images.addObject().put("id", id);
                int x = focalPoints.path(id).path("x").asInt(50);
                int y = focalPoints.path(id).path("y").asInt(50);
                if (!"0".equals(request.param("data"))) {
                    image.put("data", Base64.getEncoder().encodeToString(png(id, x, y, focalPoints.has(id))));
                }
                image.putObject("focal_point").put("x", x).put("y", y);
            }
        }
        return ShopServer.Response.ok(images);
    }

    private static byte[] png(String id, int x, int y, boolean subject) throws IOException {
        Matcher size = SIZE.matcher(id);
        boolean sized = size.find();
        int width = sized ? Math.max(Integer.parseInt(size.group(1)), 1) : 600;
        int height = sized ? Math.max(Integer.parseInt(size.group(2)), 1) : 600;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(ShopServer.colour(id.substring(id.lastIndexOf('/') + 1))));
        graphics.fillRect(0, 0, width, height);
        if (subject) {
            int radius = Math.min(width, height) / 8;
            graphics.setColor(SUBJECT);
            graphics.fillOval(width * x / 100 - radius, height * y / 100 - radius, 2 * radius, 2 * radius);
        }
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
