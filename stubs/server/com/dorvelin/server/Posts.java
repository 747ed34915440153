// Stand-in for the app's backend server (which commands charging poles): short posts, likes and comments.
package com.dorvelin.server;

import static com.dorvelin.server.Data.fail;
import static com.dorvelin.server.Data.ok;
import static com.dorvelin.server.Data.page;

import com.dorvelin.server.Data.Post;
import com.dorvelin.server.StubServer.Part;
import com.dorvelin.server.StubServer.Req;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Posts {
    private final Data d;

    Posts(Data d) {
        this.d = d;
    }

    void routes(Map<String, Function<Req, Object>> r) {
        r.put("mpApp_getAllMaopaos", this::list);
        r.put("mpApp_getAllMaopaoComments", q -> {
            Post p = d.postById(q.i("mId"));
            return p == null ? fail("冒泡不存在!") : ok("", p.comments.stream().map(d::comment).toList());
        });
        r.put("mpApp_addMaopao", this::add);
        r.put("mpApp_addlikes", q -> like(q, true));
        r.put("mpApp_delMaopaoLikes", q -> like(q, false));
        r.put("mpApp_addMaopaoComment", q -> {
            Post p = d.postById(q.i("mMaopaoId"));
            if (p == null) return fail("冒泡不存在!");
            if (!d.users.containsKey(q.s("mOwnerId"))) return fail("用户不存在!");
            if (q.s("mContent").isEmpty()) return fail("评论内容不能为空");
            Map<String, Object> c = d.addComment(p, q.s("mOwnerId"), q.s("mContent"), System.currentTimeMillis());
            return ok("评论成功", List.of(d.comment(c)));
        });
        r.put("mpApp_delMaopaoComment", q -> {
            Post p = d.postById(q.i("mMaopaoId"));
            if (p == null) return fail("冒泡不存在!");
            boolean gone = p.comments.removeIf(c -> c.get("mId").equals(q.i("mId")) && c.get("mOwnerId").equals(q.s("mOwnerId")));
            return gone ? ok("删除评论成功", List.of()) : fail("评论不存在!");
        });
        r.put("mpApp_delMaopao", q -> {
            Post p = d.postById(q.i("mId"));
            if (p == null || !p.owner.equals(q.s("mOwnerId"))) return fail("冒泡不存在!");
            d.posts.remove(p);
            return ok("删除冒泡成功", List.of());
        });
    }

    /** ftype 1 newest first, 2 most liked and commented first, 3 the posts of mOwnerId. */
    private Object list(Req q) {
        String viewer = q.s("mOwnerId");
        List<Post> l = new ArrayList<>(d.posts);
        if (q.i("ftype") == 3) l.removeIf(p -> !p.owner.equals(viewer));
        if (q.i("ftype") == 2) l.sort(Comparator.comparingInt(p -> -(p.likes.size() + p.comments.size())));
        return ok("", page(q, l).stream().map(p -> d.post(p, viewer)).toList());
    }

    private Object add(Req q) {
        if (!d.users.containsKey(q.s("phoneNum"))) return fail("用户不存在!");
        if (q.s("mContent").isEmpty() && q.files.isEmpty()) return fail("冒泡内容不能为空");
        Post p = new Post();
        p.id = ++d.postSeq;
        p.owner = q.s("phoneNum");
        p.content = q.s("mContent");
        p.device = q.s("mDevice");
        p.time = System.currentTimeMillis();
        for (Part f : q.files) {
            String name = "post" + p.id + "_" + p.pics.size() + (f.file().toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            d.files.put(name, f.data());
            p.pics.add(name);
        }
        d.posts.add(0, p);
        return ok("发布成功", List.of(d.post(p, p.owner)));
    }

    private Object like(Req q, boolean add) {
        Post p = d.postById(q.i("mMaopaoId"));
        String phone = q.s("mOwnerId");
        if (p == null) return fail("冒泡不存在!");
        if (!d.users.containsKey(phone)) return fail("用户不存在!");
        if (add) {
            if (p.likes.contains(phone)) return fail("已经赞过了");
            p.likes.add(0, phone);
            return ok("点赞成功", List.of());
        }
        return p.likes.remove(phone) ? ok("取消点赞成功", List.of()) : fail("还没有赞过");
    }
}
