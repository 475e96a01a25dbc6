/*
 * Static helpers that build server requests: assembling the login query string, plus HTTP GET or
 * POST calls through HttpHelper for server config, photo deletion and ordering, image, media and
 * attachment uploads, feedback, and gift listing and sending. Each call creates its own
 * HttpHelper, so a timeout set in one helper never affects another. The HttpResult is returned
 * without being inspected, leaving all status and body handling to the caller.
 */
package com.dalleno.model.net;

import android.net.Uri;

import com.dalleno.control.device.DeviceInfo;
import com.dalleno.control.tools.AppUtils;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.user.model.UserLoginInfo;
import com.dorrerel.http.MyCrpty;

import java.util.ArrayList;

public final class ApiRequests {

    /**
     * Builds the login query. The password is encrypted with MyCrpty.serverCrptyEncrypt and the
     * salt. That result is joined with the username, country, unique device id, IMEI, MAC, IMSI
     * and token, and the whole string is hashed, salted and hashed again to give the pwd value.
     * The encrypted password is also sent on its own as the password parameter.
     */
    public static String buildLoginQuery(final UserLoginInfo usersInfo) {
        final String country = usersInfo.getUserCountry();
        final String username = usersInfo.getLoginUserName();
        final String password = usersInfo.getUserPassword();
        String token = usersInfo.getToken();
        final String userid = usersInfo.getUserid();
        final String imei = DeviceInfo.getDeviceId2();
        final String mac = NetworkState.getMacAddress2();
        final String imsi = DeviceInfo.getSimSerialNumber2();

        // A null token becomes empty so that neither the hash input nor the token parameter
        // contains the literal text "null", which StringBuilder.append would otherwise write.
        token = token != null ? token : "";
        {
            final String MD5Pass = MyCrpty.serverCrptyEncrypt(password, "SERVER_SALT_PLACEHOLDER");
            String authCrypt = new StringBuilder()
                    .append(username).append(country).append(MD5Pass).append(DeviceInfo.getUniqueId())
                    .append(imei).append(mac).append(imsi).append(token).toString();
            // Computed as MD5(MD5(fields) + salt); the server must repeat the same steps over the
            // same field order for the values to match.
            authCrypt = MyCrpty.MD5(new StringBuilder().append(MyCrpty.MD5(authCrypt)).append("SERVER_SALT_PLACEHOLDER").toString());

            final String query = new StringBuilder()
                    .append("udid=").append(DeviceInfo.getUniqueId())
                    .append("&userid=").append(userid)
                    .append("&token=").append(token)
                    .append("&pwd=").append(authCrypt)
                    .append("&mobile=").append(username)
                    .append("&country=").append(country)
                    .append("&password=").append(MD5Pass)
                    .append("&imei=").append(imei)
                    .append("&mac=").append(mac)
                    .append("&imsi=").append(imsi)
                    .toString();
            return query;
        }

    }

    /**
     * Posts mode, platform and app version to the distributor endpoint, and leaves parsing the
     * response to the caller.
     */
    public static HttpHelper.HttpResult fetchServerConfig() {
        final HttpHelper postContact = new HttpHelper();
        final HttpHelper.PostParams parmesList = new HttpHelper.PostParams();
        parmesList.add("mode", "noserver");

        String url = "http://distributer.chatapp.example/abc.php";
        parmesList.add("platform", "Android");
        parmesList.add("version", AppUtils.getVersionName());
        return postContact.post(url, parmesList);
    }

    /**
     * Each id becomes a separate "id[]" parameter, the array form a PHP endpoint collects into one
     * list. The false flag marks the value as plain data, and an empty list posts no ids at all.
     */
    public static HttpHelper.HttpResult deletePhotos(final ArrayList<Long> id) {
        final HttpHelper http = new HttpHelper();
        String requesUrl = "http://album.chatapp.example/photo_delete.php";
        final HttpHelper.PostParams pad = new HttpHelper.PostParams();

        for (int i = 0; i < id.size(); i++) {
            pad.add(new HttpHelper.PostParam("id[]", id.get(i), false));
        }
        return http.post(requesUrl, pad);
    }

    public static HttpHelper.HttpResult uploadImage(final String aFilePath) {
        final String url = "http://user.chatapp.example/upimg.php";
        final HttpHelper http = new HttpHelper();
        // The true flag marks the value as a file path to upload, and hasFile is set alongside it,
        // as in the other upload helpers.
        final HttpHelper.PostParams pad = new HttpHelper.PostParams(new HttpHelper.PostParam("image", aFilePath, true));
        pad.hasFile = true;
        return http.post(url, pad);
    }

    public static HttpHelper.HttpResult uploadMedia(final String aFilePath, final String time) {
        final String url = "http://user.chatapp.example/upmedia.php";
        final HttpHelper http = new HttpHelper();
        final HttpHelper.PostParams pad = new HttpHelper.PostParams();
        pad.add(new HttpHelper.PostParam("media", aFilePath, true));
        pad.add(new HttpHelper.PostParam("duration", time, false));
        pad.hasFile = true;
        return http.post(url, pad);
    }

    /**
     * Weights follow list position starting at 1: ids [42, 7] post weights[42]=1 and weights[7]=2.
     */
    public static HttpHelper.HttpResult sortPhotos(final ArrayList<Long> id) {
        final HttpHelper http = new HttpHelper();
        String requesUrl = "http://album.chatapp.example/photo_sort.php";
        final HttpHelper.PostParams pad = new HttpHelper.PostParams();
        for (int i = 0; i < id.size(); i++) {
            pad.add(new HttpHelper.PostParam("weights[" + String.valueOf(id.get(i)) + "]", Integer.valueOf(i + 1)));
        }
        pad.hasFile = false;
        return http.post(requesUrl, pad);
    }



    public static HttpHelper.HttpResult sendFeedback(final String contact, final String content) {
        final HttpHelper httpNet = new HttpHelper();
        final HttpHelper.PostParams httpPostList = new HttpHelper.PostParams();
        String postUrl = "http://setting.chatapp.example/feedback.php";
        httpPostList.add("contact", contact);
        httpPostList.add("content", content);
        return httpNet.post(postUrl, httpPostList);
    }

    /**
     * Sets a connect timeout of 5000 and a read timeout of 30000 on this instance only, then posts
     * the file together with its media type.
     */
    public static HttpHelper.HttpResult uploadAttachment(final String aFilePath, final String mediatype) {
        final String url = "http://message.chatapp.example/upload.php";
        final HttpHelper httpNet = new HttpHelper();
        httpNet.connectTimeout = 5000;
        httpNet.readTimeout = 30000;
        final HttpHelper.PostParams pad = new HttpHelper.PostParams(new HttpHelper.PostParam("attachment", aFilePath, true));
        pad.add("mediatype", mediatype);
        pad.hasFile = true;
        return httpNet.post(url, pad);
    }

    /**
     * Only builds the URL text; no request is made. The mid is concatenated as given, and
     * Uri.parse followed by toString hands the string back.
     */
    public static String buildMessageUrl(final String mid) {
        return Uri.parse("http://message.chatapp.example/geturl.php?mid=" + mid).toString();
    }

    /**
     * GET with a connect timeout of 15000, three times the 5000 used by the other gift calls.
     */
    public static HttpHelper.HttpResult fetchGiftList() {
        final String url = "http://gift.chatapp.example/gift_list";
        final HttpHelper httpNet = new HttpHelper();
        httpNet.connectTimeout = 15000;

        return httpNet.get(url);
    }

    /**
     * The offset and limit strings are placed into the query as given, for paging through the
     * user's gifts.
     */
    public static HttpHelper.HttpResult fetchMyGifts(final String userId, final String offset, final String limit) {
        final String url = "http://gift.chatapp.example/my_gift?userid=" + userId + "&offset=" + offset + "&limit=" + limit;
        final HttpHelper httpNet = new HttpHelper();
        httpNet.connectTimeout = 5000;
        return httpNet.get(url);
    }

    /**
     * blog_id is added only when bloId is non-empty according to StringUtil2.isEmpty; otherwise
     * the URL carries only id, userid and num.
     */
    public static HttpHelper.HttpResult sendGift(final String toUserId, final String giftId, final String num, final String bloId) {
        String url;
        if (StringUtil2.isEmpty(bloId))
            url = "http://gift.chatapp.example/gift_send?id=" + giftId + "&userid=" + toUserId + "&num=" + num;
        else
            url = "http://gift.chatapp.example/gift_send?id=" + giftId + "&userid=" + toUserId + "&blog_id=" + bloId + "&num=" + num;
        final HttpHelper httpNet = new HttpHelper();
        httpNet.connectTimeout = 5000;
        return httpNet.get(url);
    }
}
