// Server stand-in (not part of the app): the purchasing assistant (cgb) routes.
package standin.server;

import com.veldador.sxyx.net.WebAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import standin.server.StandInServer.Request;
import standin.server.Store.User;

/**
 * Purchase goods entries on stored data: a user adds goods (pictures, voice note, form fields) and
 * edits his own. Tables: "cgb_product" (by product id, with its owner), "cgb_file" (uploaded
 * pictures and voice notes, served back under IMG_HOST + "file/ID").
 */
public class CgbRoutes implements Routes {
    static final int BAD = 400, NO_TOKEN = 401, NOT_FOUND = 404;
    /** The picture host the goods screen uploads to. */
    static final String IMG_HOST = "http://img.shop.example/";
    /** The form fields a goods entry keeps. */
    static final String[] PRODUCT_FIELDS = {"pic", "audio_path", "audio_title", "audio_time", "audio_addtime", "name",
            "classify", "serial_no", "label_sys_id", "price", "supply_price", "box_quantity", "unit", "wechat",
            "supplier_id", "supplier_code", "size", "color", "material", "weight", "volume", "remark", "min_order",
            "package", "publishType"};
    private Store store;

    interface UserAction {
        Object run(User u) throws Exception;
    }

    @Override
    public void register(StandInServer s) {
        store = s.store;
        s.on("POST", IMG_HOST, this::uploadImage);
        s.onPrefix("GET", IMG_HOST + "file/", this::file);
        s.on(WebAPI.UPLOAD_AUDIO, this::uploadAudio);
        s.on(WebAPI.ADDPRODUCT, r -> withUser(r, u -> saveProduct(r, u, null)));
        s.on(WebAPI.UPDATEPRODUCT, r -> withUser(r, u -> saveProduct(r, u, r.param("id"))));
    }

    private Object withUser(Request r, UserAction action) throws Exception {
        User u = store.userByToken(r.token());
        return u == null ? Reply.fail(NO_TOKEN, "无效token") : action.run(u);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean empty(Object s) {
        return s == null || s.toString().trim().isEmpty();
    }

    // ---- goods entries ----

    /** Adds a goods entry (id null) or updates the caller's own entry of that id. */
    private Object saveProduct(Request r, User u, String id) {
        if (empty(r.param("name"))) return Reply.fail(BAD, "请填写商品名字");
        if (empty(r.param("pic"))) return Reply.fail(BAD, "请至少添加一张图片");
        Map<String, Map<String, Object>> products = store.table("cgb_product");
        Map<String, Object> product;
        if (id == null) {
            id = store.nextId();
            product = map("product_id", id, "userid", u.userid);
        } else {
            product = products.get(id);
            if (product == null || !u.userid.equals(product.get("userid"))) return Reply.fail(NOT_FOUND, "商品不存在");
        }
        for (String f : PRODUCT_FIELDS) {
            String v = r.param(f);
            if (v != null) product.put(f, v);
        }
        products.put(id, product);
        return Reply.ok(map("product_id", id));
    }

    // ---- files ----

    private Object uploadImage(Request r) {
        if (r.files.isEmpty()) return Reply.fail(BAD, "没有文件");
        return Reply.ok(keep(r, "image/jpeg"));
    }

    /** The voice-note upload answers its own {code, fileurl} inside data. */
    private Object uploadAudio(Request r) {
        if (r.files.isEmpty()) return Reply.fail(BAD, "没有文件");
        return Reply.ok(map("code", 200, "fileurl", keep(r, "audio/mp4")));
    }

    private String keep(Request r, String type) {
        String id = store.nextId();
        store.table("cgb_file").put(id, map("bytes", r.files.values().iterator().next(), "type", type));
        return IMG_HOST + "file/" + id;
    }

    private Object file(Request r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        Map<String, Object> f = store.table("cgb_file").get(id);
        if (f == null) return new MockResponse().setResponseCode(NOT_FOUND);
        return new MockResponse().setHeader("Content-Type", (String) f.get("type")).setBody(new Buffer().write((byte[]) f.get("bytes")));
    }
}
