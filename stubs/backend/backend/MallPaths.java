/*
 * Part of the stand-in backend (see Backend.java): the paths of the app's mall area. The category tree
 * (top, sub and third-level categories) and the goods come from seed.json ("categories", "goods"); the
 * factories that sell the goods ("goods_sellers") join the users as factory accounts, as registration
 * would make them. The picture names there are drawn once as small PNGs and served back as stored files.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class MallPaths {

    /** Goods a page, for the category list and the seller list. */
    static final int PAGE_SIZE = 6;

    private final Backend backend;
    private final Map<String, String> pictures = new HashMap<>();

    private MallPaths(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        MallPaths mall = new MallPaths(backend);
        mall.addSellers();
        backend.route("fmall/api/goods/major/cate/list", mall::topCategories);
        backend.route("fmall/api/goods/sub/cate/list", mall::subCategories);
        backend.route("fmall/api/goods/recmd/cate/list", mall::recommendedCategories);
        backend.route("fmall/api/goods/list", mall::goodsOfCategory);
        backend.route("fmall/api/goods/seller/glist", mall::goodsOfSeller);
        backend.route("fmall/api/goods/info", mall::goodsDetail);
        backend.route("fmall/api/goods/update/cate", mall::updateCategoryImage);
    }

    private JsonObject topCategories(Backend.Request request) throws Backend.Unauthorized {
        request.user();
        JsonArray cateList = new JsonArray();
        for (JsonElement top : backend.seedArray("categories")) {
            cateList.add(category(top.getAsJsonObject()));
        }
        JsonObject reply = Backend.ok();
        reply.add("cateList", cateList);
        return reply;
    }

    private JsonObject subCategories(Backend.Request request) throws Backend.Unauthorized {
        request.user();
        JsonObject top = find(backend.seedArray("categories"), request.param("majorCateCode"));
        if (top == null) {
            return Backend.fail("没有该分类");
        }
        JsonArray subCateList = new JsonArray();
        for (JsonElement sub : array(top, "subCateList")) {
            JsonObject item = category(sub.getAsJsonObject());
            JsonArray minCateList = new JsonArray();
            for (JsonElement min : array(sub.getAsJsonObject(), "minCateList")) {
                minCateList.add(minCategory(min.getAsJsonObject()));
            }
            item.add("minCateList", minCateList);
            subCateList.add(item);
        }
        JsonObject reply = Backend.ok();
        reply.add("subCateList", subCateList);
        return reply;
    }

    private JsonObject recommendedCategories(Backend.Request request) throws Backend.Unauthorized {
        request.user();
        JsonArray minCateList = new JsonArray();
        for (JsonObject min : minCategories()) {
            if (min.has("recommend") && min.get("recommend").getAsBoolean()) {
                minCateList.add(minCategory(min));
            }
        }
        JsonObject reply = Backend.ok();
        reply.add("minCateList", minCateList);
        return reply;
    }

    private JsonObject goodsOfCategory(Backend.Request request) throws Backend.Unauthorized {
        request.user();
        String code = request.param("minCateCode");
        if (find(minCategories(), code) == null) {
            return Backend.fail("没有该分类");
        }
        return goodsPage(request, "minCateCode", code);
    }

    private JsonObject goodsOfSeller(Backend.Request request) throws Backend.Unauthorized {
        request.user();
        return goodsPage(request, "userId", request.param("userId"));
    }

    /** The page the request asks for of the goods whose {@code field} is {@code value}. */
    private JsonObject goodsPage(Backend.Request request, String field, String value) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement g : backend.seedArray("goods")) {
            if (value.equals(string(g.getAsJsonObject(), field))) {
                goods.add(summary(g.getAsJsonObject()));
            }
        }
        JsonObject reply = Backend.ok();
        reply.add("goodsList", Backend.page(goods, request.intParam("page", 1), PAGE_SIZE));
        return reply;
    }

    private JsonObject goodsDetail(Backend.Request request) throws Backend.Unauthorized {
        request.user();
        String goodsId = request.param("goodsId");
        for (JsonElement g : backend.seedArray("goods")) {
            JsonObject goods = g.getAsJsonObject();
            if (!goodsId.equals(string(goods, "goodsId"))) {
                continue;
            }
            JsonObject info = summary(goods);
            JsonArray imgs = new JsonArray();
            for (JsonElement name : array(goods, "imgs")) {
                JsonObject img = new JsonObject();
                img.addProperty("imgUrl", picture(name.getAsString()));
                imgs.add(img);
            }
            info.add("imgs", imgs);
            info.addProperty("detail", string(goods, "detail"));
            info.addProperty("detailImgs", picture(string(goods, "detailImgs")));
            String sellerId = string(goods, "userId");
            info.addProperty("userId", sellerId);
            JsonObject seller = backend.userById(sellerId);
            if (seller != null) {
                info.addProperty("yxId", string(seller, "yxId"));
                info.addProperty("companyName", string(seller, "companyName"));
                info.addProperty("companyAddress", string(seller, "companyAddress"));
                info.addProperty("companyAvater", string(seller, "avater"));
                info.addProperty("userStatus", seller.has("userStatus") ? seller.get("userStatus").getAsInt() : 0);
                info.addProperty("companyMajorCates", majorCates(seller));
            }
            JsonObject reply = Backend.ok();
            reply.add("goodsInfo", info);
            return reply;
        }
        return Backend.fail("商品不存在");
    }

    private JsonObject updateCategoryImage(Backend.Request request) throws Backend.Unauthorized {
        request.user();
        JsonObject min = find(minCategories(), request.param("categoryCode"));
        if (min == null) {
            return Backend.fail("没有该分类");
        }
        if (request.param("img").isEmpty()) {
            return Backend.fail("没有图片");
        }
        min.addProperty("img", request.param("img"));
        return Backend.ok();
    }

    /** The factories of the seeded goods, with the fields a registered factory has. */
    private void addSellers() {
        for (JsonElement element : backend.seedArray("goods_sellers")) {
            JsonObject user = element.getAsJsonObject().deepCopy();
            String id = string(user, "id");
            user.addProperty("userId", id);
            user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            user.addProperty("yxToken", UUID.randomUUID().toString().replace("-", ""));
            user.addProperty("avater", picture(string(user, "avater")));
            user.addProperty("showMobileNum", string(user, "mobile"));
            user.addProperty("isFavorUser", 2);
            user.addProperty("careerTitle", "");
            user.add("companyDetailImg", new JsonArray());
            for (JsonElement country : backend.seedArray("login_countries")) {
                if (string(country.getAsJsonObject(), "countryCode").equals(string(user, "countryCode"))) {
                    user.addProperty("country", string(country.getAsJsonObject(), "countryName"));
                }
            }
            JsonArray products = new JsonArray();
            for (String code : string(user, "favorProductTypes").split(",")) {
                for (JsonElement type : backend.seedArray("login_prodTypes")) {
                    if (string(type.getAsJsonObject(), "productTypeCode").equals(code.trim())) {
                        products.add(type.deepCopy());
                    }
                }
            }
            user.add("favorProductList", products);
            if (backend.userById(id) == null) {
                backend.users.add(user);
            }
        }
    }

    /** The seller's main products, as names joined by spaces (the profile's favorProductList). */
    private static String majorCates(JsonObject seller) {
        StringBuilder names = new StringBuilder();
        for (JsonElement product : array(seller, "favorProductList")) {
            String name = string(product.getAsJsonObject(), "productTypeName");
            if (!name.isEmpty()) {
                names.append(names.length() == 0 ? "" : " ").append(name);
            }
        }
        return names.toString();
    }

    private List<JsonObject> minCategories() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement top : backend.seedArray("categories")) {
            for (JsonElement sub : array(top.getAsJsonObject(), "subCateList")) {
                for (JsonElement min : array(sub.getAsJsonObject(), "minCateList")) {
                    all.add(min.getAsJsonObject());
                }
            }
        }
        return all;
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, String code) {
        for (JsonElement item : items) {
            if (string(item.getAsJsonObject(), "categoryCode").equals(code)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject category(JsonObject seed) {
        JsonObject item = new JsonObject();
        item.addProperty("categoryName", string(seed, "categoryName"));
        item.addProperty("categoryCode", string(seed, "categoryCode"));
        return item;
    }

    private JsonObject minCategory(JsonObject seed) {
        JsonObject item = category(seed);
        item.addProperty("img", picture(string(seed, "img")));
        return item;
    }

    private JsonObject summary(JsonObject goods) {
        JsonObject item = new JsonObject();
        item.addProperty("goodsId", goods.get("goodsId").getAsInt());
        item.addProperty("goodsName", string(goods, "goodsName"));
        item.addProperty("price", string(goods, "price"));
        item.addProperty("cover", picture(string(goods, "cover")));
        return item;
    }

    /**
     * The URL of a picture: a URL is kept; a seed name is drawn once as a small PNG in a colour taken from
     * the name and stored, so the app can load it back.
     */
    private synchronized String picture(String name) {
        if (name.isEmpty() || name.startsWith("http")) {
            return name;
        }
        String url = pictures.get(name);
        if (url == null) {
            // Every picture the seed names comes back as a plain 48x48 square in one colour taken
            // from the name's hash, not as the picture itself. The same name always gives the same
            // colour, and within one run it also gives the same stored URL.
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = name.hashCode() & 0xffffff;
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            url = backend.saveFile(out.toByteArray(), name);
            pictures.put(name, url);
        }
        return url;
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || !element.isJsonArray() ? new JsonArray() : element.getAsJsonArray();
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
