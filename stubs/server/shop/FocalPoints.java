/*
 * The shop stand-in's focal-point images (see ShopServer), the images of the app's settings:
 * GET focalpoint/{w}/images/?ids=<image paths, comma-separated>&data=1|0 answers [{"id", "data", "focal_point":
 * {"x": 50, "y": 50}}] for each id that is a PNG path; its data, a white 48 x 48 PNG in base64, is left out when data=0.
 */
package shop;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Base64;

final class FocalPoints {

    private static final int SIZE = 48;

    static ShopServer.Response images(ShopServer.Request request) throws IOException {
        ArrayNode images = ShopServer.JSON.createArrayNode();
        for (String id : request.params("ids")) {
            if (id.endsWith(".png")) {
                ObjectNode image = images.addObject().put("id", id);
                if (!"0".equals(request.param("data"))) {
                    image.put("data", Base64.getEncoder().encodeToString(ShopServer.png(SIZE, SIZE, 0xFFFFFF)));
                }
                image.putObject("focal_point").put("x", 50).put("y", 50);
            }
        }
        return ShopServer.Response.ok(images);
    }
}
