// Stand-in for the event backend's data and methods (used by BackendServer): the seed
// stubs/backend/seed.json is loaded into memory and every Url.java method the app calls reads or
// changes it, so what the app sends shows in later reads for the life of the process (reset()
// reloads it). Replies carry the keys the app's callers read.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class BackendApi {

    private static final String FILES_URL = "http://events-backend.example/files/";

    private final File dir;
    private JSONObject data;
    private JSONArray users;
    private JSONArray events;
    private Map<String, Integer> tokens;
    private Map<String, byte[]> uploads;
    private int nextId;

    BackendApi(File dir) {
        this.dir = dir;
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

    /** Everything held now: the seed with what the app has sent. */
    synchronized String held() {
        return data.toString();
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    /** The reply body for one method, or null if the method is unknown. */
    synchronized String call(String method, Map<String, String> p, String token) throws JSONException {
        switch (method) {
            case "login": return login(p).toString();
            case "forgotPassword": return forgotPassword(p).toString();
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
            case "getProfileQuestions": return getQuestions(p).toString();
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
        JSONObject u = userByLogin(param(p, "userLogin").trim());
        String password = param(p, "password");
        if (u == null || password.isEmpty() || !password.equals(u.optString("password"))) {
            return result("Danger", "Invalid username or password");
        }
        // A new token; the reply carries the user, the event type and the first event's chat flags.
        String token = "tok-" + UUID.randomUUID().toString();
        tokens.put(token, u.getInt("id"));
        JSONObject o = userInfo(u, result("success", "Login successful"));
        o.put("authToken", token);
        List<JSONObject> evs = eventsOf(u.getInt("id"));
        o.put("eventType", evs.size() > 1 ? "multiple" : "single");
        o.put("pid", evs.isEmpty() ? "" : String.valueOf(evs.get(0).getInt("id")));
        o.put("chat_speakers", evs.isEmpty() ? "0" : evs.get(0).optString("chat_speakers", "0"));
        o.put("chat_attendees", evs.isEmpty() ? "0" : evs.get(0).optString("chat_attendees", "0"));
        return o;
    }

    private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
        String login = param(p, "userLogin").trim();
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
        String err = authError(token);
        if (err != null) {
            return result("Danger", err);
        }
        JSONObject u = user(tokens.get(token));
        String[] keys = {"first_name", "last_name", "mobile", "company", "designation", "display_name"};
        for (String k : keys) {
            if (p.containsKey(k)) {
                u.put(k, p.get(k).trim());
            }
        }
        if (!param(p, "image").isEmpty()) {
            u.put("pic", storeUpload("profile_" + u.getInt("id") + "_" + (nextId++), param(p, "image")));
        }
        return userInfo(u, result("success", "Profile updated"));
    }

    private JSONObject userInfo(JSONObject u, JSONObject o) throws JSONException {
        o.put("id", String.valueOf(u.getInt("id")));
        o.put("first_name", u.optString("first_name"));
        o.put("last_name", u.optString("last_name"));
        o.put("email", u.optString("email"));
        o.put("mobile", u.optString("mobile"));
        o.put("profile_img", url(u.optString("pic")));
        o.put("display_name", u.optString("display_name", fullName(u)));
        o.put("role", u.optString("role"));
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
        JSONObject o = new JSONObject();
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
        JSONObject su = user(ev.getInt("spoc"));
        o.put("spokePerson", new JSONObject().put("id", su.getInt("id")).put("name", fullName(su))
                .put("email", su.optString("email")).put("mobile", su.optString("mobile"))
                .put("profile_img", url(su.optString("pic"))).put("userrole", su.optString("role")));
        o.put("venue", ev.getJSONObject("venue"));
        return o;
    }

    private JSONArray getAgenda(Map<String, String> p) throws JSONException {
        JSONArray days = new JSONArray();
        JSONArray agenda = arr(event(p), "agenda");
        for (int d = 0; d < agenda.length(); d++) {
            JSONObject day = agenda.getJSONObject(d);
            JSONArray times = copy(arr(day, "time"));
            for (int i = 0; i < times.length(); i++) {
                JSONObject s = times.getJSONObject(i);
                String image = s.optString("image", "false");
                s.put("image", image.equals("false") ? "false" : url(image));
            }
            days.put(new JSONObject().put("date", day.getString("date")).put("time", times));
        }
        return days.length() == 0 ? days : new JSONArray().put(new JSONObject().put("agenda", days));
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
        int page = Math.max(1, toInt(param(p, "attendeePage")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < all.length() && i < page * size; i++) {
            list.put(all.get(i));
        }
        return new JSONObject().put("attendeeList", list).put("totalCount", String.valueOf(all.length())).toString();
    }

    private JSONArray people(JSONObject ev, String key, String search) throws JSONException {
        JSONArray out = new JSONArray();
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
                list.put(new JSONObject().put("url", url(images.getString(k))));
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
        int page = Math.max(1, toInt(param(p, "getPage")));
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
            likes.put(new JSONObject().put("id", String.valueOf(ids.getInt(i))));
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
        String err = authError(token);
        if (err != null) {
            return result("Danger", err);
        }
        JSONObject ev = event(p);
        if (ev == null) {
            return result("Danger", "Unknown event");
        }
        int id = nextId++;
        String image = param(p, "image");
        JSONObject f = new JSONObject();
        f.put("id", id);
        f.put("user", tokens.get(token).intValue());
        f.put("message", dec(param(p, "message")).trim());
        f.put("image", image.isEmpty() ? "" : storeUpload("feed_" + id, image));
        f.put("created_at", now());
        arr(ev, "feeds").put(f);
        return result("success", "Your post has been shared");
    }

    private JSONObject insertLikes(Map<String, String> p, String token) throws JSONException {
        JSONObject f = feed(toInt(param(p, "feedId")));
        String err = authError(token);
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
        String err = authError(token);
        if (err != null) {
            return result("Danger", err);
        }
        JSONObject f = feed(toInt(param(p, "feedId")));
        if (f == null) {
            return result("Danger", "This post no longer exists");
        }
        JSONArray comments = arr(f, "comments");
        comments.put(new JSONObject().put("id", nextId++).put("user", tokens.get(token).intValue())
                .put("text", dec(param(p, "comment")).trim()).put("created_at", now()));
        return result("success", "Comment added").put("comment_count", String.valueOf(comments.length()));
    }

    private JSONObject deleteFeeds(Map<String, String> p, String token) throws JSONException {
        String err = authError(token);
        if (err != null) {
            return result("Danger", err);
        }
        int id = toInt(param(p, "feedId"));
        for (int e = 0; e < events.length(); e++) {
            JSONArray feeds = arr(events.getJSONObject(e), "feeds");
            for (int i = 0; i < feeds.length(); i++) {
                if (feeds.getJSONObject(i).getInt("id") == id) {
                    feeds.remove(i);
                    return result("Success", "Post deleted");
                }
            }
        }
        return result("Danger", "This post no longer exists");
    }

    // Oldest first.
    private JSONArray getComments(Map<String, String> p) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray comments = arr(feed(toInt(param(p, "feedId"))), "comments");
        for (int i = 0; i < comments.length(); i++) {
            list.add(comments.getJSONObject(i));
        }
        sortDesc(list, "created_at");
        Collections.reverse(list);
        JSONArray out = new JSONArray();
        for (JSONObject c : list) {
            JSONObject who = miniUser(c.getInt("user"));
            out.put(new JSONObject().put("name", who.getString("name")).put("created_at", c.optString("created_at"))
                    .put("comment", enc(c.optString("text"))).put("pic", who.getString("profile_img")));
        }
        return out;
    }

    // ---------------------------------------------------------------- enquiries, reservations, uploads

    private JSONObject insertEnquiry(Map<String, String> p, String token) throws JSONException {
        JSONObject ev = event(param(p, "enqEvent"));
        if (ev == null) {
            return result("Danger", "Unknown event");
        }
        int id = nextId++;
        JSONObject q = new JSONObject();
        q.put("id", id);
        q.put("user", reader(p, token));
        q.put("type", param(p, "enquiryType"));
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
                                .put("filename", r.getString("filename")));
                    }
                    details.put(new JSONObject().put("id", r.getString("id")).put("title", r.optString("title")).put("user_details", ud));
                }
            }
            out.put(new JSONObject().put("name", types.getJSONObject(t).optString("name")).put("reservationDetails", details));
        }
        return out;
    }

    private JSONObject uploadFiles(Map<String, String> p, String token) throws JSONException {
        String err = authError(token);
        if (err != null) {
            return result("Danger", err);
        }
        JSONObject ev = event(p);
        JSONObject type = arr(ev, "reservation_types").getJSONObject(indexOfKey(arr(ev, "reservation_types"), "term_id", param(p, "reservId")));
        int id = nextId++;
        String path = storeUpload("document_" + id, param(p, "image"));
        JSONObject r = new JSONObject();
        r.put("id", String.valueOf(id));
        r.put("term_id", type.getString("term_id"));
        r.put("user", tokens.get(token).intValue());
        r.put("title", type.optString("name") + " document (uploaded)");
        r.put("remarks", "Uploaded on " + now());
        r.put("file", path);
        r.put("filename", type.optString("name") + "_" + id + ".jpg");
        arr(ev, "reservations").put(r);
        return result("Success", "Document uploaded");
    }

    // ---------------------------------------------------------------- profile questions

    private JSONArray getQuestions(Map<String, String> p) throws JSONException {
        JSONObject ev = event(p);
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
        JSONArray out = new JSONArray();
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
            out.put(o);
        }
        return out;
    }

    // Keeps the answers ("question_<id>") per event and user, under "answers".
    private JSONObject insertAnswers(Map<String, String> p, String token) throws JSONException {
        JSONObject ev = event(p);
        JSONObject all = ev.optJSONObject("answers");
        if (all == null) {
            all = new JSONObject();
            ev.put("answers", all);
        }
        String uid = String.valueOf(reader(p, token));
        JSONObject mine = all.has(uid) ? all.getJSONObject(uid) : new JSONObject();
        all.put(uid, mine);
        JSONArray qs = arr(ev, "questions");
        for (int i = 0; i < qs.length(); i++) {
            String id = String.valueOf(qs.getJSONObject(i).getInt("id"));
            if (p.containsKey("question_" + id)) {
                mine.put(id, p.get("question_" + id).trim());
            }
        }
        return result("success", "Thank you for the information.");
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
            JSONObject o = new JSONObject();
            o.put("friendId", String.valueOf(e.getKey()));
            o.put("name", u == null ? "" : fullName(u));
            o.put("profile_img", u == null ? "" : url(u.optString("pic")));
            o.put("unread_count", unread.get(e.getKey()).intValue());
            o.put("last_message", enc(e.getValue().optString("text")));
            o.put("last_interacted", e.getValue().getString("created_at"));
            rows.add(o);
        }
        sortDesc(rows, "last_interacted");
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
        String err = authError(token);
        if (err != null) {
            return result("error", err);
        }
        JSONObject ev = event(p);
        int uid = tokens.get(token);
        int friend = toInt(param(p, "friendId"));
        if (ev == null || user(friend) == null || friend == uid) {
            return result("error", "This person cannot receive messages");
        }
        arr(ev, "messages").put(new JSONObject().put("id", nextId++).put("sender", uid).put("receiver", friend)
                .put("text", dec(param(p, "msg"))).put("created_at", now()).put("read", false));
        return result("success", "Message sent");
    }

    // ---------------------------------------------------------------- attendance and polls

    private JSONObject insertAttendance(Map<String, String> p, String token) throws JSONException {
        String err = authError(token);
        if (err != null) {
            return result("Danger", err);
        }
        String meta = param(p, "meta_id");
        JSONObject code = null;
        JSONObject codeEvent = null;
        for (int e = 0; e < events.length() && code == null; e++) {
            JSONArray codes = arr(events.getJSONObject(e), "qr_codes");
            int at = indexOfKey(codes, "meta_id", meta);
            if (at >= 0) {
                code = codes.getJSONObject(at);
                codeEvent = events.getJSONObject(e);
            }
        }
        if (code == null) {
            return result("Danger", "This QR code is not valid");
        }
        if (codeEvent != event(param(p, "event_id"))) {
            return result("Danger", "This QR code belongs to a different event");
        }
        int uid = tokens.get(token);
        JSONArray done = arr(codeEvent, "attendance");
        for (int i = 0; i < done.length(); i++) {
            JSONObject a = done.getJSONObject(i);
            if (a.getInt("user") == uid && a.getString("meta_id").equals(meta)) {
                return result("Danger", "Attendance already marked for " + code.optString("title"));
            }
        }
        done.put(new JSONObject().put("user", uid).put("meta_id", meta).put("agenda_id", param(p, "agenda_id"))
                .put("type", param(p, "type")).put("systemTime", param(p, "systemTime")));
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

    // A vote (once per user; an empty option_id only asks for the results), then the poll's results.
    private String savePoll(Map<String, String> p, String token) throws JSONException {
        int uid = reader(p, token);
        JSONObject poll = arr(event(p), "polls").getJSONObject(indexOfKey(arr(event(p), "polls"), "id", param(p, "poll_id")));
        JSONArray options = arr(poll, "options");
        int chosen = indexOfKey(options, "id", param(p, "option_id"));
        if (chosen >= 0 && votedOption(poll, uid) == null) {
            arr(options.getJSONObject(chosen), "votes").put(uid);
        }
        return pollJson(poll, uid).toString();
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
            if (indexOfValue(arr(options.getJSONObject(i), "votes"), uid) >= 0) {
                return options.getJSONObject(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject result(String type, String msg) throws JSONException {
        return new JSONObject().put("errorType", type).put("msg", msg);
    }

    /** Why a write is refused (no live token), or null. */
    private String authError(String token) {
        return tokens.containsKey(token) ? null : "Your session has expired. Please log in again.";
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

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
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
        return event(param(p, "eventId"));
    }

    private JSONObject event(String id) throws JSONException {
        int wanted = toInt(id);
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getInt("id") == wanted) {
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

    /** A data path as a full URL under /files/; "" stays "" and full URLs stay as they are. */
    private static String url(String path) {
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return FILES_URL + path;
    }

    // Keeps a Base64 JPEG from the app in memory, served at /files/uploads/<name>.jpg.
    private String storeUpload(String name, String base64) {
        String path = "uploads/" + name + ".jpg";
        uploads.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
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
