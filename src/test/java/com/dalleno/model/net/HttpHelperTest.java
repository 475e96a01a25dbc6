package com.dalleno.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalleno.LayerTestApp;
import com.dalleno.R;
import com.dalleno.testing.ServerRule;
import com.dalleno.user.account.UserLoginHelper;
import com.dalleno.user.dao.UserLoginDao;
import com.dalleno.user.model.UserLoginInfo;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** HttpHelper against the replacement server: a request and its answer, the 489 re-login, the error results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LayerTestApp.class)
public class HttpHelperTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * A stale token: the upload answers 489, HttpHelper logs in with the saved login and sends the
     * file again; a saved password the server refuses gives up at once with the server's text.
     */
    @Test
    public void fileUploadIsRepeatedAfterReLoginOn489() throws Exception {
        String userid = server.store().addUser("13800000001", "secret");
        server.store().setProfile(userid, "Ann", "2", "1990-01-01");
        SharePreferenceHelp prefs = SharePreferenceHelp.getInstance(RuntimeEnvironment.getApplication());
        prefs.setStringValue("userid", userid);
        prefs.setStringValue("token", "stale");
        UserLoginInfo saved = new UserLoginInfo();
        saved.setUserid(userid);
        saved.setUserCountry("0086");
        saved.setLoginUserName("13800000001");
        saved.setUserPassword("wrong");
        UserLoginDao.getInstance(userid).insert(saved);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        FileOutputStream out = new FileOutputStream(image);
        out.write("JPEGBYTES".getBytes("UTF-8"));
        out.close();

        HttpHelper.HttpResult refused = ApiRequests.uploadImage(image.getPath());
        assertFalse(refused.success);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        UserLoginHelper.savePassword("secret");
        HttpHelper.HttpResult result = ApiRequests.uploadImage(image.getPath());
        assertTrue(result.success);
        assertEquals(200, result.statusCode);
        String url = new JSONObject(result.content).getString("avatar_large");
        HttpHelper.HttpResult file = new HttpHelper().get(url);
        assertEquals(200, file.statusCode);
        assertEquals("JPEGBYTES", file.content);
    }

    /** An HTTP error keeps its status; an unreachable server reads as 500 with the network text. */
    @Test
    public void errorsGiveTheErrorResult() throws Exception {
        HttpHelper.HttpResult missing = new HttpHelper().get("http://user.chatapp.example/nothing.php");
        assertFalse(missing.success);
        assertEquals(404, missing.statusCode);
        assertEquals(text(R.string.http_network_response), missing.content);
        assertEquals("not found", missing.errorMessage);

        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        HttpHelper.HttpResult get = new HttpHelper().get("http://user.chatapp.example/getinfo.php");
        assertFalse(get.success);
        assertEquals(500, get.statusCode);
        assertEquals(text(R.string.http_network_response), get.content);
        assertNotNull(get.errorMessage);
        HttpHelper.HttpResult post = ApiRequests.sendFeedback("me", "hello");
        assertFalse(post.success);
        assertEquals(500, post.statusCode);
        assertEquals(text(R.string.http_network_start_response), post.content);
        assertNotNull(post.errorMessage);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
