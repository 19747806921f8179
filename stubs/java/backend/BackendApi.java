// Stand-in for the event backend's data and methods (used by BackendServer): the seed
// stubs/backend/seed.json is loaded into memory and every Url.java method reads or changes it,
// so what the app sends shows in later reads for the life of the process (reset() reloads it).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class BackendApi {

    private final File dir;
    private final String filesUrl;
    private JSONObject data;
    private JSONArray users;
    private JSONArray events;
    private Map<String, Integer> tokens;
    private Map<String, byte[]> uploads;
    private int nextId;

    BackendApi(File dir) {
        this.dir = dir;
        this.filesUrl = System.getProperty("backend.url", "http://events-backend.example") + "/files/";
        reset();
    }

    synchronized void reset() {
        try {
            byte[] seed = BackendServer.readAll(new FileInputStream(new File(dir, "seed.json")));
            data = new JSONObject(new String(seed, "UTF-8"));
            users = data.getJSONArray("users");
            events = data.getJSONArray("events");
            tokens = new HashMap<String, Integer>();
            uploads = new HashMap<String, byte[]>();
            nextId = 10000;
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (u.has("token")) {
                    tokens.put(u.getString("token"), u.getInt("id"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + new File(dir, "seed.json").getAbsolutePath(), e);
        } catch (JSONException e) {
            throw new IllegalStateException("Bad seed.json: " + e.getMessage(), e);
        }
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    /** The reply body for one method, or null if the method is unknown. */
    synchronized String call(String method, Map<String, String> p, String token) throws JSONException {
        switch (method) {
            case "login": return login(p).toString();
            case "registerUser": return registerUser(p).toString();
            case "forgotPassword": return forgotPassword(p).toString();
            case "changePassword": return changePassword(p, token).toString();
            case "logout": return logout(token).toString();
            case "getEventType": return getEventType(p, token).toString();
            case "getEvents": return getEvents(p, token).toString();
            case "getAgenda": return getAgenda(p).toString();
            case "getEventSpeakers": return getSpeakers(p).toString();
            case "getEventAttendees": return getAttendees(p);
            case "getEventGallery": return getGallery(p).toString();
            case "getUserDetail": return getUserDetail(p, token).toString();
            case "updateUserInfo": return updateUserInfo(p, token).toString();
            case "getSocialFeed": return getSocialFeed(p).toString();
            case "insertFeeds": return insertFeeds(p, token).toString();
            case "insertLikes": return insertLikes(p, token).toString();
            case "insertComment": return insertComment(p, token).toString();
            case "deleteFeeds": return deleteFeeds(p, token).toString();
            case "getCommentsByFeed": return getComments(p).toString();
            case "getFaqByCategory": return copy(arr(event(p), "faqs")).toString();
            case "getEnquiryTypes": return copy(arr(event(p), "enquiry_types")).toString();
            case "insertEnquiry": return insertEnquiry(p, token).toString();
            case "getReservationTypes": return getReservations(p, token).toString();
            case "getUploadReservationTypes": return copy(arr(event(p), "reservation_types")).toString();
            case "uploadFiles": return uploadFiles(p, token).toString();
            case "getDocumentsByTypes": return getDocuments(p).toString();
            case "getVideos": return getVideos(p).toString();
            case "getAdditionalInfo": return copy(arr(event(p), "good_to_know")).toString();
            case "getProfileQuestions": return getQuestions(p, token).toString();
            case "insertProfileAnswers": return insertAnswers(p, token).toString();
            case "getConversations": return getConversations(p, token).toString();
            case "getMessages": return getMessages(p, token).toString();
            case "insertMessage": return insertMessage(p, token).toString();
            case "insertAttendance": return insertAttendance(p, token).toString();
            case "notificationList": return getNotifications(p, token).toString();
            case "getPolls": return getPolls(p, token).toString();
            case "savePolls": return savePoll(p, token);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users and sessions

    private JSONObject login(Map<String, String> p) throws JSONException {
        String login = param(p, "userLogin", "username", "email", "user_login").trim();
        String password = param(p, "password", "userPassword", "user_pass", "pwd");
        JSONObject u = userByLogin(login);
        if (u == null || password.isEmpty() || !password.equals(u.optString("password"))) {
            return result("Danger", "Invalid username or password");
        }
        return session(u, "Login successful");
    }

    private JSONObject registerUser(Map<String, String> p) throws JSONException {
        String first = param(p, "first_name").trim();
        String email = param(p, "email").trim();
        String login = param(p, "userLogin", "username").trim();
        String password = param(p, "password");
        if (first.isEmpty() || email.isEmpty() || password.isEmpty()) {
            return result("Danger", "First name, email and password are required");
        }
        if (userByLogin(email) != null || (!login.isEmpty() && userByLogin(login) != null)) {
            return result("Danger", "An account with this email or username already exists");
        }
        if (password.length() < 6) {
            return result("Danger", "The password must have at least 6 characters");
        }
        JSONObject u = new JSONObject();
        u.put("id", nextId++);
        u.put("login", login.isEmpty() ? email : login);
        u.put("email", email);
        u.put("password", password);
        u.put("first_name", first);
        u.put("last_name", param(p, "last_name").trim());
        u.put("mobile", param(p, "mobile").trim());
        u.put("role", "attendee");
        u.put("company", param(p, "company").trim());
        u.put("designation", param(p, "designation").trim());
        u.put("pic", "");
        users.put(u);
        JSONObject ev = eventById(data.optInt("register_event"));
        if (ev != null) {
            arr(ev, "attendees").put(u.getInt("id"));
        }
        return session(u, "Registration successful");
    }

    // Issues a token; the reply carries the user, the event type and the first event's chat flags.
    private JSONObject session(JSONObject u, String msg) throws JSONException {
        String token = "tok-" + UUID.randomUUID().toString();
        tokens.put(token, u.getInt("id"));
        JSONObject o = result("success", msg);
        o.put("authToken", token);
        o.put("token", token);
        userInfo(u, o);
        List<JSONObject> evs = eventsOf(u.getInt("id"));
        o.put("eventType", evs.size() > 1 ? "multiple" : "single");
        o.put("pid", evs.isEmpty() ? "" : String.valueOf(evs.get(0).getInt("id")));
        o.put("chat_speakers", evs.isEmpty() ? "0" : evs.get(0).optString("chat_speakers", "0"));
        o.put("chat_attendees", evs.isEmpty() ? "0" : evs.get(0).optString("chat_attendees", "0"));
        return o;
    }

    private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
        String login = param(p, "userLogin", "username", "email").trim();
        if (login.isEmpty()) {
            return result("Danger", "Please enter your username or email");
        }
        JSONObject u = userByLogin(login);
        if (u == null) {
            return result("Danger", "No account found for \"" + login + "\"");
        }
        String email = u.optString("email");
        int at = email.indexOf('@');
        String masked = at > 1 ? email.charAt(0) + "***" + email.substring(at) : email;
        return result("success", "Password reset instructions have been sent to " + masked);
    }

    private JSONObject changePassword(Map<String, String> p, String token) throws JSONException {
        String err = authError(p, token);
        if (err != null) {
            return result("Danger", err);
        }
        JSONObject u = user(tokens.get(token));
        String old = param(p, "oldPassword", "old_password", "currentPassword");
        String fresh = param(p, "newPassword", "new_password", "password");
        if (!old.equals(u.optString("password"))) {
            return result("Danger", "The current password is not correct");
        }
        if (fresh.length() < 6) {
            return result("Danger", "The new password must have at least 6 characters");
        }
        u.put("password", fresh);
        return result("success", "Password changed");
    }

    private JSONObject logout(String token) throws JSONException {
        tokens.remove(token);
        return result("success", "Logged out successfully");
    }

    private JSONObject getUserDetail(Map<String, String> p, String token) throws JSONException {
        JSONObject u = user(reader(p, token));
        if (u == null) {
            return result("Danger", "User not found");
        }
        return userInfo(u, new JSONObject());
    }

    private JSONObject updateUserInfo(Map<String, String> p, String token) throws JSONException {
        String err = authError(p, token);
        if (err != null) {
            return result("Danger", err);
        }
        JSONObject u = user(tokens.get(token));
        if (p.containsKey("first_name") && p.get("first_name").trim().isEmpty()) {
            return result("Danger", "First name is required");
        }
        String image = param(p, "image", "profile_img");
        String pic = null;
        if (!image.isEmpty() && !image.startsWith("http")) {
            pic = storeUpload("profile_" + u.getInt("id") + "_" + (nextId++), image);
            if (pic == null) {
                return result("Danger", "The picture could not be read");
            }
        }
        String[] keys = {"first_name", "last_name", "mobile", "company", "designation", "display_name"};
        for (String k : keys) {
            if (p.containsKey(k)) {
                u.put(k, p.get(k).trim());
            }
        }
        if (!p.containsKey("display_name")) {
            u.remove("display_name");
        }
        if (pic != null) {
            u.put("pic", pic);
        }
        return userInfo(u, result("success", "Profile updated"));
    }

    private JSONObject userInfo(JSONObject u, JSONObject o) throws JSONException {
        String id = String.valueOf(u.getInt("id"));
        o.put("id", id);
        o.put("userId", id);
        o.put("first_name", u.optString("first_name"));
        o.put("last_name", u.optString("last_name"));
        o.put("email", u.optString("email"));
        o.put("mobile", u.optString("mobile"));
        o.put("profile_img", url(u.optString("pic")));
        o.put("display_name", u.optString("display_name", fullName(u)));
        o.put("role", u.optString("role"));
        o.put("userrole", u.optString("role"));
        o.put("company", u.optString("company"));
        o.put("designation", u.optString("designation"));
        return o;
    }

    private JSONObject person(JSONObject u) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", String.valueOf(u.getInt("id")));
        o.put("first_name", u.optString("first_name"));
        o.put("last_name", u.optString("last_name"));
        o.put("profile_img", url(u.optString("pic")));
        o.put("email", u.optString("email"));
        o.put("biographical_info", u.optString("bio"));
        o.put("company", u.optString("company"));
        o.put("designation", u.optString("designation"));
        return o;
    }

    // ---------------------------------------------------------------- events

    private JSONObject getEventType(Map<String, String> p, String token) throws JSONException {
        List<JSONObject> evs = eventsOf(reader(p, token));
        JSONObject o = result("success", "");
        o.put("eventType", evs.size() > 1 ? "multiple" : "single");
        o.put("pid", evs.isEmpty() ? "" : String.valueOf(evs.get(0).getInt("id")));
        return o;
    }

    private JSONArray getEvents(Map<String, String> p, String token) throws JSONException {
        JSONArray out = new JSONArray();
        if (!param(p, "eventId").isEmpty()) {
            JSONObject ev = event(p);
            if (ev != null) {
                out.put(eventJson(ev));
            }
            return out;
        }
        for (JSONObject ev : eventsOf(reader(p, token))) {
            out.put(eventJson(ev));
        }
        return out;
    }

    private JSONObject eventJson(JSONObject ev) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", String.valueOf(ev.getInt("id")));
        String[] plain = {"title", "location", "start_date", "end_date", "ask_profile", "chat_speakers", "chat_attendees", "email", "website", "phone"};
        for (String k : plain) {
            o.put(k, ev.optString(k));
        }
        o.put("img", url(ev.optString("img")));
        String bg = ev.optString("background_image", "false");
        o.put("background_image", bg.equals("false") ? "false" : url(bg));
        JSONArray slider = new JSONArray();
        JSONArray s = arr(ev, "slider_images");
        for (int i = 0; i < s.length(); i++) {
            slider.put(url(s.getString(i)));
        }
        o.put("slider_images", slider);
        JSONObject spoc = new JSONObject();
        JSONObject su = user(ev.optInt("spoc"));
        spoc.put("id", su == null ? 0 : su.getInt("id"));
        spoc.put("name", su == null ? "" : fullName(su));
        spoc.put("email", su == null ? "" : su.optString("email"));
        spoc.put("mobile", su == null ? "" : su.optString("mobile"));
        spoc.put("profile_img", su == null ? "" : url(su.optString("pic")));
        spoc.put("allow_chat", su == null ? "0" : "1");
        spoc.put("userrole", "spoke_person");
        o.put("spokePerson", spoc);
        JSONObject venue = ev.optJSONObject("venue");
        o.put("venue", venue == null ? new JSONObject().put("address", "").put("lat", 0).put("lng", 0) : venue);
        return o;
    }

    private JSONArray getAgenda(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject ev = event(p);
        if (ev == null || arr(ev, "agenda").length() == 0) {
            return out;
        }
        JSONArray days = new JSONArray();
        JSONArray agenda = arr(ev, "agenda");
        for (int d = 0; d < agenda.length(); d++) {
            JSONObject day = agenda.getJSONObject(d);
            JSONArray times = new JSONArray();
            JSONArray t = arr(day, "time");
            for (int i = 0; i < t.length(); i++) {
                JSONObject s = new JSONObject(t.getJSONObject(i).toString());
                JSONArray speakerIds = arr(s, "speakers");
                StringBuilder names = new StringBuilder();
                for (int k = 0; k < speakerIds.length(); k++) {
                    JSONObject u = user(speakerIds.getInt(k));
                    if (u != null) {
                        names.append(names.length() > 0 ? ", " : "").append(fullName(u));
                    }
                }
                s.put("speakers", names.toString());
                String image = s.optString("image", "false");
                s.put("image", image.equals("false") || image.isEmpty() ? "false" : url(image));
                times.put(s);
            }
            days.put(new JSONObject().put("date", day.getString("date")).put("time", times));
        }
        JSONObject item = new JSONObject();
        item.put("id", ev.getInt("id"));
        item.put("event", ev.getInt("id"));
        item.put("title", ev.optString("title"));
        item.put("content", "");
        item.put("img", url(ev.optString("img")));
        item.put("document", false);
        item.put("agenda", days);
        return out.put(item);
    }

    private JSONArray getSpeakers(Map<String, String> p) throws JSONException {
        return people(event(p), "speakers", p.get("searchName"));
    }

    // Paged object for the list, a bare array for a search (the two callers differ).
    private String getAttendees(Map<String, String> p) throws JSONException {
        JSONObject ev = event(p);
        if (p.containsKey("searchName")) {
            return people(ev, "attendees", p.get("searchName")).toString();
        }
        JSONArray all = people(ev, "attendees", null);
        int size = data.optInt("attendee_page_size", 20);
        int page = Math.max(1, toInt(param(p, "attendeePage", "page")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < all.length() && i < page * size; i++) {
            list.put(all.get(i));
        }
        return new JSONObject().put("attendeeList", list).put("totalCount", String.valueOf(all.length())).toString();
    }

    private JSONArray people(JSONObject ev, String key, String search) throws JSONException {
        JSONArray out = new JSONArray();
        if (ev == null) {
            return out;
        }
        String q = search == null ? "" : search.trim().toLowerCase(Locale.US);
        JSONArray ids = arr(ev, key);
        for (int i = 0; i < ids.length(); i++) {
            JSONObject u = user(ids.getInt(i));
            if (u != null && (q.isEmpty() || fullName(u).toLowerCase(Locale.US).contains(q))) {
                out.put(person(u));
            }
        }
        return out;
    }

    private JSONArray getGallery(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray folders = arr(event(p), "gallery");
        for (int i = 0; i < folders.length(); i++) {
            JSONObject f = folders.getJSONObject(i);
            JSONArray images = arr(f, "images");
            JSONArray list = new JSONArray();
            for (int k = 0; k < images.length(); k++) {
                String u = url(images.getString(k));
                list.put(new JSONObject().put("id", f.getString("id") + "-" + (k + 1)).put("url", u).put("img", u).put("image", u));
            }
            JSONObject o = new JSONObject();
            o.put("id", f.getString("id"));
            o.put("title", f.optString("title"));
            o.put("img", images.length() > 0 ? url(images.getString(0)) : "");
            o.put("count_images", String.valueOf(images.length()));
            o.put("upload_images", list);
            out.put(o);
        }
        return out;
    }

    private JSONArray getDocuments(Map<String, String> p) throws JSONException {
        JSONArray out = copy(arr(event(p), "documents"));
        for (int i = 0; i < out.length(); i++) {
            JSONArray details = arr(out.getJSONObject(i), "documentDetail");
            for (int k = 0; k < details.length(); k++) {
                JSONArray files = arr(details.getJSONObject(k), "documents");
                JSONArray docs = new JSONArray();
                for (int f = 0; f < files.length(); f++) {
                    docs.put(new JSONObject().put("attach_a_file", url(files.getString(f))));
                }
                details.getJSONObject(k).put("documents", docs);
            }
        }
        return out;
    }

    private JSONArray getVideos(Map<String, String> p) throws JSONException {
        JSONArray out = copy(arr(event(p), "videos"));
        for (int i = 0; i < out.length(); i++) {
            JSONObject v = out.getJSONObject(i);
            v.put("img", url(v.optString("img")));
            v.put("video", url(v.optString("video")));
        }
        return out;
    }

    private JSONArray getNotifications(Map<String, String> p, String token) throws JSONException {
        JSONObject ev = event(p);
        int uid = reader(p, token);
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = arr(ev, "notifications");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (!n.has("user") || n.getInt("user") == uid) {
                list.add(n);
            }
        }
        sortDesc(list, "schedule_on");
        JSONArray out = new JSONArray();
        for (JSONObject n : list) {
            JSONObject o = new JSONObject();
            o.put("notification_text", enc(n.optString("text")));
            o.put("schedule_on", n.optString("schedule_on"));
            o.put("redirect_page", n.optString("redirect_page"));
            o.put("event_id", String.valueOf(ev.getInt("id")));
            out.put(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- feed

    private JSONArray getSocialFeed(Map<String, String> p) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray feeds = arr(event(p), "feeds");
        for (int i = 0; i < feeds.length(); i++) {
            list.add(feeds.getJSONObject(i));
        }
        sortDesc(list, "created_at");
        int size = data.optInt("feed_page_size", 10);
        int page = Math.max(1, toInt(param(p, "getPage", "page")));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            out.put(feedJson(list.get(i)));
        }
        return out;
    }

    private JSONObject feedJson(JSONObject f) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", String.valueOf(f.getInt("id")));
        o.put("message", enc(f.optString("message")));
        o.put("image", url(f.optString("image")));
        o.put("videos", url(f.optString("video")));
        o.put("likes_count", String.valueOf(arr(f, "likes").length()));
        o.put("comment_count", String.valueOf(arr(f, "comments").length()));
        o.put("created_at", f.optString("created_at"));
        o.put("userDetail", miniUser(f.optInt("user")));
        JSONArray likes = new JSONArray();
        JSONArray ids = arr(f, "likes");
        for (int i = 0; i < ids.length(); i++) {
            likes.put(miniUser(ids.getInt(i)));
        }
        o.put("likes", likes);
        return o;
    }

    private JSONObject miniUser(int id) throws JSONException {
        JSONObject u = user(id);
        return new JSONObject().put("id", String.valueOf(id)).put("name", u == null ? "" : fullName(u))
                .put("profile_img", u == null ? "" : url(u.optString("pic")));
    }

    private JSONObject insertFeeds(Map<String, String> p, String token) throws JSONException {
        String err = authError(p, token);
        if (err != null) {
            return result("Danger", err);
        }
        JSONObject ev = event(p);
        if (ev == null) {
            return result("Danger", "Unknown event");
        }
        String text = dec(param(p, "message", "msg", "title")).trim();
        String image = param(p, "image");
        String video = param(p, "video", "videos");
        if (text.isEmpty() && image.isEmpty() && video.isEmpty()) {
            return result("Danger", "Please write something or add a picture");
        }
        int id = nextId++;
        JSONObject f = new JSONObject();
        f.put("id", id);
        f.put("user", tokens.get(token).intValue());
        f.put("message", text);
        f.put("image", "");
        f.put("video", "");
        if (!image.isEmpty()) {
            String path = storeUpload("feed_" + id, image);
            if (path == null) {
                return result("Danger", "The picture could not be read");
            }
            f.put("image", path);
        }
        if (!video.isEmpty()) {
            String path = storeUpload("feedvideo_" + id, video);
            if (path == null) {
                return result("Danger", "The video could not be read");
            }
            f.put("video", path);
        }
        f.put("created_at", now());
        f.put("likes", new JSONArray());
        f.put("comments", new JSONArray());
        arr(ev, "feeds").put(f);
        return result("success", "Your post has been shared").put("feedId", String.valueOf(id));
    }

    private JSONObject insertLikes(Map<String, String> p, String token) throws JSONException {
        JSONObject f = feed(toInt(param(p, "feedId")));
        String err = authError(p, token);
        if (err != null || f == null) {
            return result("Danger", err != null ? err : "This post no longer exists")
                    .put("likes_count", f == null ? "0" : String.valueOf(arr(f, "likes").length()));
        }
        JSONArray likes = arr(f, "likes");
        int uid = tokens.get(token);
        boolean liked = removeValue(likes, uid);
        if (!liked) {
            likes.put(uid);
        }
        return result("Success", liked ? "disliked" : "liked").put("likes_count", String.valueOf(likes.length()));
    }

    private JSONObject insertComment(Map<String, String> p, String token) throws JSONException {
        String err = authError(p, token);
        if (err != null) {
            return result("Danger", err);
        }
        JSONObject f = feed(toInt(param(p, "feedId")));
        if (f == null) {
            return result("Danger", "This post no longer exists");
        }
        String text = dec(param(p, "comment", "msg", "comments")).trim();
        if (text.isEmpty()) {
            return result("Danger", "Please write a comment");
        }
        int id = nextId++;
        JSONArray comments = arr(f, "comments");
        comments.put(new JSONObject().put("id", id).put("user", tokens.get(token).intValue()).put("text", text).put("created_at", now()));
        return result("success", "Comment added").put("comment_count", String.valueOf(comments.length()))
                .put("commentId", String.valueOf(id));
    }

    private JSONObject deleteFeeds(Map<String, String> p, String token) throws JSONException {
        String err = authError(p, token);
        if (err != null) {
            return result("Danger", err);
        }
        int id = toInt(param(p, "feedId"));
        for (int e = 0; e < events.length(); e++) {
            JSONArray feeds = arr(events.getJSONObject(e), "feeds");
            for (int i = 0; i < feeds.length(); i++) {
                if (feeds.getJSONObject(i).getInt("id") == id) {
                    if (feeds.getJSONObject(i).getInt("user") != tokens.get(token)) {
                        return result("Danger", "You can delete only your own posts");
                    }
                    feeds.remove(i);
                    return result("Success", "Post deleted");
                }
            }
        }
        return result("Danger", "This post no longer exists");
    }

    private JSONArray getComments(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject f = feed(toInt(param(p, "feedId")));
        if (f == null) {
            return out;
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray comments = arr(f, "comments");
        for (int i = 0; i < comments.length(); i++) {
            list.add(comments.getJSONObject(i));
        }
        sortDesc(list, "created_at");
        Collections.reverse(list);
        for (JSONObject c : list) {
            JSONObject who = miniUser(c.getInt("user"));
            JSONObject o = new JSONObject();
            o.put("id", String.valueOf(c.getInt("id")));
            o.put("feedId", String.valueOf(f.getInt("id")));
            o.put("userId", who.getString("id"));
            o.put("comment", enc(c.optString("text")));
            o.put("created_at", c.optString("created_at"));
            o.put("date", c.optString("created_at"));
            o.put("name", who.getString("name"));
            o.put("pic", who.getString("profile_img"));
            o.put("profile_img", who.getString("profile_img"));
            o.put("userDetail", who);
            out.put(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- enquiries, reservations, uploads

    private JSONObject insertEnquiry(Map<String, String> p, String token) throws JSONException {
        JSONObject ev = event(param(p, "enqEvent", "eventId"));
        if (ev == null) {
            return result("Danger", "Unknown event");
        }
        String type = param(p, "enquiryType");
        if (indexOfKey(arr(ev, "enquiry_types"), "term_id", type) < 0) {
            return result("Danger", "Please select an enquiry type");
        }
        if (param(p, "enquiries").trim().isEmpty() || param(p, "enqEmail").trim().isEmpty()) {
            return result("Danger", "Message and email are required");
        }
        int id = nextId++;
        JSONObject q = new JSONObject();
        q.put("id", id);
        q.put("user", reader(p, token));
        q.put("type", type);
        String[] keys = {"enquiries", "first_name", "last_name", "enqEmail", "enqMobile"};
        for (String k : keys) {
            q.put(k, param(p, k));
        }
        q.put("created_at", now());
        arr(ev, "enquiries").put(q);
        return result("Successfull", "Thank you! Your enquiry has been submitted (reference " + id + ").");
    }

    private JSONArray getReservations(Map<String, String> p, String token) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject ev = event(p);
        int uid = reader(p, token);
        JSONArray types = arr(ev, "reservation_types");
        JSONArray items = arr(ev, "reservations");
        for (int t = 0; t < types.length(); t++) {
            String term = types.getJSONObject(t).getString("term_id");
            JSONArray details = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject r = items.getJSONObject(i);
                if (r.getString("term_id").equals(term) && r.getInt("user") == uid) {
                    JSONObject ud = new JSONObject().put("remarks", r.optString("remarks"));
                    if (r.optString("file").isEmpty()) {
                        ud.put("attachment", false);
                    } else {
                        ud.put("attachment", new JSONObject().put("url", url(r.getString("file")))
                                .put("filename", r.optString("filename", fileName(r.getString("file")))));
                    }
                    details.put(new JSONObject().put("id", r.getString("id")).put("title", r.optString("title")).put("user_details", ud));
                }
            }
            out.put(new JSONObject().put("term_id", term).put("name", types.getJSONObject(t).optString("name"))
                    .put("reservationDetails", details));
        }
        return out;
    }

    private JSONObject uploadFiles(Map<String, String> p, String token) throws JSONException {
        String err = authError(p, token);
        if (err != null) {
            return result("Danger", err);
        }
        JSONObject ev = event(p);
        JSONArray types = arr(ev, "reservation_types");
        int t = indexOfKey(types, "term_id", param(p, "reservId"));
        if (ev == null || t < 0) {
            return result("Danger", "Please select a document type");
        }
        int id = nextId++;
        String path = storeUpload("document_" + id, param(p, "image", "file"));
        if (path == null) {
            return result("Danger", "The document could not be read");
        }
        String type = types.getJSONObject(t).optString("name");
        JSONObject r = new JSONObject();
        r.put("id", String.valueOf(id));
        r.put("term_id", types.getJSONObject(t).getString("term_id"));
        r.put("user", tokens.get(token).intValue());
        r.put("title", type + " document (uploaded)");
        r.put("remarks", "Uploaded on " + now());
        r.put("file", path);
        r.put("filename", type + "_" + id + path.substring(path.lastIndexOf('.')));
        arr(ev, "reservations").put(r);
        return result("Success", "Document uploaded");
    }

    // ---------------------------------------------------------------- profile questions

    private JSONArray getQuestions(Map<String, String> p, String token) throws JSONException {
        JSONObject ev = event(p);
        JSONArray out = new JSONArray();
        if (ev == null) {
            return out;
        }
        JSONObject answers = answersOf(ev, reader(p, token));
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray qs = arr(ev, "questions");
        for (int i = 0; i < qs.length(); i++) {
            list.add(qs.getJSONObject(i));
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt("sort_order") - b.optInt("sort_order");
            }
        });
        for (JSONObject q : list) {
            JSONObject o = new JSONObject();
            o.put("id", q.getInt("id"));
            o.put("title", q.optString("title"));
            o.put("content", q.optString("content"));
            o.put("link", q.optString("link"));
            o.put("img", url(q.optString("img")));
            o.put("event", ev.getInt("id"));
            o.put("option_type", q.optString("option_type"));
            o.put("sort_order", q.optInt("sort_order"));
            o.put("options", q.has("options") ? q.getJSONArray("options") : new JSONArray());
            o.put("answer", answers.optString(String.valueOf(q.getInt("id"))));
            out.put(o);
        }
        return out;
    }

    private JSONObject insertAnswers(Map<String, String> p, String token) throws JSONException {
        JSONObject ev = event(p);
        int uid = reader(p, token);
        if (ev == null || user(uid) == null) {
            return result("Danger", "Unknown user or event");
        }
        JSONObject given = new JSONObject();
        JSONArray qs = arr(ev, "questions");
        for (int i = 0; i < qs.length(); i++) {
            JSONObject q = qs.getJSONObject(i);
            String key = "question_" + q.getInt("id");
            if (!p.containsKey(key)) {
                continue;
            }
            String a = p.get(key).trim();
            String type = q.optString("option_type");
            boolean ok = !a.isEmpty();
            if (ok && type.equals("Dropdown")) {
                ok = indexOfKey(arr(q, "options"), "optionId", a) >= 0;
            } else if (ok && type.equals("DatePicker")) {
                SimpleDateFormat f = new SimpleDateFormat("d/M/yyyy", Locale.US);
                f.setLenient(false);
                try {
                    f.parse(a);
                } catch (ParseException e) {
                    ok = false;
                }
            }
            if (!ok) {
                return result("Danger", "Please check your answer to \"" + q.optString("title") + "\"");
            }
            given.put(String.valueOf(q.getInt("id")), a);
        }
        if (given.length() == 0) {
            return result("Danger", "No answers received");
        }
        JSONObject answers = answersOf(ev, uid);
        Iterator<String> keys = given.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            answers.put(k, given.getString(k));
        }
        return result("success", "Thank you for the information.");
    }

    private JSONObject answersOf(JSONObject ev, int uid) throws JSONException {
        JSONObject all = ev.optJSONObject("answers");
        if (all == null) {
            all = new JSONObject();
            ev.put("answers", all);
        }
        JSONObject mine = all.optJSONObject(String.valueOf(uid));
        if (mine == null) {
            mine = new JSONObject();
            all.put(String.valueOf(uid), mine);
        }
        return mine;
    }

    // ---------------------------------------------------------------- chat

    private JSONArray getConversations(Map<String, String> p, String token) throws JSONException {
        int uid = reader(p, token);
        Map<Integer, JSONObject> last = new LinkedHashMap<Integer, JSONObject>();
        Map<Integer, Integer> unread = new HashMap<Integer, Integer>();
        JSONArray msgs = arr(event(p), "messages");
        for (int i = 0; i < msgs.length(); i++) {
            JSONObject m = msgs.getJSONObject(i);
            int friend = m.getInt("sender") == uid ? m.getInt("receiver") : m.getInt("receiver") == uid ? m.getInt("sender") : -1;
            if (friend < 0) {
                continue;
            }
            JSONObject prev = last.get(friend);
            if (prev == null || prev.getString("created_at").compareTo(m.getString("created_at")) <= 0) {
                last.put(friend, m);
            }
            int n = unread.containsKey(friend) ? unread.get(friend) : 0;
            unread.put(friend, n + (m.getInt("receiver") == uid && !m.optBoolean("read") ? 1 : 0));
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Map.Entry<Integer, JSONObject> e : last.entrySet()) {
            JSONObject u = user(e.getKey());
            String fid = String.valueOf(e.getKey());
            String text = enc(e.getValue().optString("text"));
            String at = e.getValue().getString("created_at");
            JSONObject o = new JSONObject();
            o.put("id", fid);
            o.put("friendId", fid);
            o.put("userId", fid);
            o.put("name", u == null ? "" : fullName(u));
            o.put("first_name", u == null ? "" : u.optString("first_name"));
            o.put("last_name", u == null ? "" : u.optString("last_name"));
            o.put("profile_img", u == null ? "" : url(u.optString("pic")));
            o.put("unread_count", unread.get(e.getKey()).intValue());
            o.put("last_message", text);
            o.put("msg", text);
            o.put("created_at", at);
            o.put("last_interacted", at);
            rows.add(o);
        }
        sortDesc(rows, "created_at");
        return new JSONArray(rows);
    }

    // Returns the conversation oldest first and marks the friend's messages to the user as read.
    private JSONArray getMessages(Map<String, String> p, String token) throws JSONException {
        int uid = reader(p, token);
        int friend = toInt(param(p, "friendId"));
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray msgs = arr(event(p), "messages");
        for (int i = 0; i < msgs.length(); i++) {
            JSONObject m = msgs.getJSONObject(i);
            int s = m.getInt("sender");
            int r = m.getInt("receiver");
            if ((s == uid && r == friend) || (s == friend && r == uid)) {
                list.add(m);
                if (r == uid) {
                    m.put("read", true);
                }
            }
        }
        sortDesc(list, "created_at");
        Collections.reverse(list);
        JSONArray out = new JSONArray();
        for (JSONObject m : list) {
            out.put(new JSONObject().put("ID", String.valueOf(m.getInt("id"))).put("sender", String.valueOf(m.getInt("sender")))
                    .put("receiver", String.valueOf(m.getInt("receiver"))).put("msg", enc(m.optString("text")))
                    .put("created_at", m.getString("created_at")));
        }
        return out;
    }

    private JSONObject insertMessage(Map<String, String> p, String token) throws JSONException {
        String err = authError(p, token);
        if (err != null) {
            return result("error", err);
        }
        JSONObject ev = event(p);
        int uid = tokens.get(token);
        int friend = toInt(param(p, "friendId"));
        if (ev == null || user(friend) == null || friend == uid) {
            return result("error", "This person cannot receive messages");
        }
        String text = dec(param(p, "msg", "message"));
        if (text.trim().isEmpty()) {
            return result("error", "Please enter message");
        }
        int id = nextId++;
        String at = now();
        arr(ev, "messages").put(new JSONObject().put("id", id).put("sender", uid).put("receiver", friend)
                .put("text", text).put("created_at", at).put("read", false));
        return result("success", "Message sent").put("ID", String.valueOf(id)).put("created_at", at);
    }

    // ---------------------------------------------------------------- attendance and polls

    private JSONObject insertAttendance(Map<String, String> p, String token) throws JSONException {
        String err = authError(p, token);
        if (err != null) {
            return result("Danger", err);
        }
        String identifier = param(p, "identifier");
        if (!identifier.isEmpty() && !identifier.equalsIgnoreCase("foxtrot")) {
            return result("Danger", "This QR code is not supported");
        }
        String meta = param(p, "meta_id");
        String agendaId = param(p, "agenda_id");
        JSONObject code = null;
        JSONObject codeEvent = null;
        for (int e = 0; e < events.length() && code == null; e++) {
            JSONArray codes = arr(events.getJSONObject(e), "qr_codes");
            for (int i = 0; i < codes.length(); i++) {
                JSONObject c = codes.getJSONObject(i);
                if (meta.isEmpty() ? c.getString("agenda_id").equals(agendaId) : c.getString("meta_id").equals(meta)) {
                    code = c;
                    codeEvent = events.getJSONObject(e);
                    break;
                }
            }
        }
        if (code == null || (meta.isEmpty() && agendaId.isEmpty())) {
            return result("Danger", "This QR code is not valid");
        }
        if (codeEvent != event(param(p, "event_id", "eventId"))) {
            return result("Danger", "This QR code belongs to a different event");
        }
        int uid = tokens.get(token);
        JSONArray done = arr(codeEvent, "attendance");
        for (int i = 0; i < done.length(); i++) {
            JSONObject a = done.getJSONObject(i);
            if (a.getInt("user") == uid && a.getString("meta_id").equals(code.getString("meta_id"))) {
                return result("Danger", "Attendance already marked for " + code.optString("title"));
            }
        }
        done.put(new JSONObject().put("user", uid).put("meta_id", code.getString("meta_id"))
                .put("agenda_id", code.getString("agenda_id")).put("type", param(p, "type"))
                .put("systemTime", param(p, "systemTime")).put("at", now()));
        return result("Success", "Attendance marked for " + code.optString("title"));
    }

    private JSONArray getPolls(Map<String, String> p, String token) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray polls = arr(event(p), "polls");
        int uid = reader(p, token);
        for (int i = 0; i < polls.length(); i++) {
            out.put(pollJson(polls.getJSONObject(i), uid));
        }
        return out;
    }

    // A vote (once per user) and the poll's new results; an unknown poll gets the whole list.
    private String savePoll(Map<String, String> p, String token) throws JSONException {
        int uid = reader(p, token);
        JSONArray polls = arr(event(p), "polls");
        int at = indexOfKey(polls, "id", param(p, "poll_id"));
        if (at < 0) {
            return getPolls(p, token).toString();
        }
        JSONObject poll = polls.getJSONObject(at);
        String msg = "Results updated";
        String option = param(p, "option_id");
        JSONArray options = arr(poll, "options");
        int chosen = indexOfKey(options, "id", option);
        if (!option.isEmpty() && user(uid) != null) {
            if (votedOption(poll, uid) != null) {
                msg = "You have already voted";
            } else if (chosen >= 0) {
                arr(options.getJSONObject(chosen), "votes").put(uid);
                msg = "Thank you for voting";
            }
        }
        return pollJson(poll, uid).put("errorType", "success").put("msg", msg).toString();
    }

    private JSONObject pollJson(JSONObject poll, int uid) throws JSONException {
        JSONArray options = arr(poll, "options");
        int total = 0;
        for (int i = 0; i < options.length(); i++) {
            total += arr(options.getJSONObject(i), "votes").length();
        }
        JSONArray opts = new JSONArray();
        for (int i = 0; i < options.length(); i++) {
            JSONObject op = options.getJSONObject(i);
            int n = arr(op, "votes").length();
            opts.put(new JSONObject().put("id", op.getInt("id")).put("option", op.optString("option"))
                    .put("image", url(op.optString("image"))).put("number_of_votes", String.valueOf(n))
                    .put("percentage_of_votes", String.valueOf(total == 0 ? 0 : Math.round(100.0 * n / total))));
        }
        boolean voted = votedOption(poll, uid) != null;
        JSONObject o = new JSONObject();
        o.put("id", poll.getInt("id"));
        o.put("title", poll.optString("title"));
        o.put("content", poll.optString("content"));
        o.put("participants", String.valueOf(total));
        o.put("valid_till", poll.optString("valid_till"));
        o.put("polled", voted ? "1" : "0");
        o.put("pollStatus", voted ? "polled" : "");
        o.put("options", opts);
        return o;
    }

    private JSONObject votedOption(JSONObject poll, int uid) throws JSONException {
        JSONArray options = arr(poll, "options");
        for (int i = 0; i < options.length(); i++) {
            JSONArray votes = arr(options.getJSONObject(i), "votes");
            for (int k = 0; k < votes.length(); k++) {
                if (votes.getInt(k) == uid) {
                    return options.getJSONObject(i);
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject result(String type, String msg) throws JSONException {
        return new JSONObject().put("errorType", type).put("msg", msg);
    }

    /** Why a write is refused, or null: it needs a live token, and userId (if sent) must be the token's user. */
    private String authError(Map<String, String> p, String token) {
        Integer uid = tokens.get(token);
        if (uid == null) {
            return "Your session has expired. Please log in again.";
        }
        String sent = param(p, "userId");
        if (!sent.isEmpty() && toInt(sent) != uid) {
            return "Not allowed";
        }
        return null;
    }

    /** The user a read is for: the userId param, else the token's user. */
    private int reader(Map<String, String> p, String token) {
        String sent = param(p, "userId");
        if (!sent.isEmpty()) {
            return toInt(sent);
        }
        Integer uid = tokens.get(token);
        return uid == null ? -1 : uid;
    }

    private static String param(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JSONObject user(int id) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getInt("id") == id) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject userByLogin(String login) throws JSONException {
        if (login.isEmpty()) {
            return null;
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (login.equalsIgnoreCase(u.optString("login")) || login.equalsIgnoreCase(u.optString("email"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject event(Map<String, String> p) throws JSONException {
        return event(param(p, "eventId", "event_id", "enqEvent"));
    }

    private JSONObject event(String id) throws JSONException {
        return eventById(toInt(id));
    }

    private JSONObject eventById(int id) throws JSONException {
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getInt("id") == id) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    /** The events a user attends, speaks at or is the SPOC of, in seed order. */
    private List<JSONObject> eventsOf(int uid) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < events.length(); i++) {
            JSONObject ev = events.getJSONObject(i);
            if (indexOfValue(arr(ev, "attendees"), uid) >= 0 || indexOfValue(arr(ev, "speakers"), uid) >= 0 || ev.optInt("spoc") == uid) {
                out.add(ev);
            }
        }
        return out;
    }

    private JSONObject feed(int id) throws JSONException {
        for (int e = 0; e < events.length(); e++) {
            JSONArray feeds = arr(events.getJSONObject(e), "feeds");
            for (int i = 0; i < feeds.length(); i++) {
                if (feeds.getJSONObject(i).getInt("id") == id) {
                    return feeds.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The array under key, created (and kept) if missing; an empty one for a null object. */
    private static JSONArray arr(JSONObject o, String key) throws JSONException {
        if (o == null) {
            return new JSONArray();
        }
        JSONArray a = o.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        return a;
    }

    private static JSONArray copy(JSONArray a) throws JSONException {
        return new JSONArray(a.toString());
    }

    private static int indexOfKey(JSONArray a, String key, String value) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            if (!value.isEmpty() && a.getJSONObject(i).optString(key).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfValue(JSONArray a, int value) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            if (a.getInt(i) == value) {
                return i;
            }
        }
        return -1;
    }

    private static boolean removeValue(JSONArray a, int value) throws JSONException {
        int i = indexOfValue(a, value);
        if (i >= 0) {
            a.remove(i);
        }
        return i >= 0;
    }

    // Newest first by the timestamp key, then by id.
    private static void sortDesc(List<JSONObject> list, final String key) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = b.optString(key).compareTo(a.optString(key));
                return c != 0 ? c : b.optString("id").compareTo(a.optString("id"));
            }
        });
    }

    private static String fullName(JSONObject u) {
        return (u.optString("first_name") + " " + u.optString("last_name")).trim();
    }

    private static String fileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A data path as a full URL under /files/; "" stays "" and full URLs stay as they are. */
    private String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return filesUrl + path;
    }

    // Keeps a Base64 upload in memory (served at /files/uploads/...); null if it does not decode.
    private String storeUpload(String name, String base64) {
        String b = base64.trim();
        int comma = b.indexOf("base64,");
        if (comma >= 0) {
            b = b.substring(comma + 7);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) {
            return null;
        }
        String path = "uploads/" + name + extension(bytes);
        uploads.put(path, bytes);
        return path;
    }

    private static String extension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return ".jpg";
        if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return ".png";
        if (b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return ".gif";
        if (b.length > 4 && b[0] == '%' && b[1] == 'P' && b[2] == 'D' && b[3] == 'F') return ".pdf";
        if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return ".mp4";
        return ".bin";
    }

    /** Text as the app URL-decodes it (URLEncoder with %20 for spaces, as ChatPageActivity sends it). */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** URL-encoded text from the app, decoded for storage; text that is not valid encoding is kept as sent. */
    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
