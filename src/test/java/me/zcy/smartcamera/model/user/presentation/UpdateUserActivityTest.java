/*
 * Edits the signed-in user's profile through UpdateUserActivity and checks the result on the
 * server. The test logs in with MeLogin, follows the route Navigation starts, and types a
 * nickname, including one with a refused character. It picks an avatar through the album dialog
 * and the ISListActivity picker and passes the picker's result back to the page. After submitting,
 * it reads the user again through UserRepositoryImpl.
 */
package me.zcy.smartcamera.model.user.presentation;

import static me.zcy.smartcamera.model.me.presentation.MeLogin.await;
import static me.zcy.smartcamera.model.me.presentation.MeLogin.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import me.domain.smartcamera.domain.response.User;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.model.me.presentation.MeLogin;
import me.zcy.smartcamera.module.user.data.repository.UserRepositoryImpl;

@RunWith(RobolectricTestRunner.class)
public class UpdateUserActivityTest {

    @Test
    public void nicknameAndAvatarReachTheServer() throws Exception {
        UserInfo info = MeLogin.login("13900000201");
        Navigation.navigateUpdateUser(info);
        // nextStarted gives the Intent that Navigation.navigateUpdateUser just started, so the
        // page opens with the extras the route put in.
        UpdateUserActivity page = Robolectric.buildActivity(UpdateUserActivity.class, nextStarted()).setup().get();
        EditText name = page.findViewById(R.id.et_name);

        // a "#" is refused: the whole insertion is dropped
        name.setText("");
        name.append("Wang#1");
        assertEquals("", name.getText().toString());
        name.append("王五");

        // avatar from the album (permissions granted): the picker hands back a picture file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A small file placed in the public Pictures directory, so the picker has an entry to
        // list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picture = new File(pictures, "avatar.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        page.findViewById(R.id.ll_head).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Taps the first entry of the dialog's list, which starts the picker for a result.
        shadowOf(list.getListView()).performItemClick(0);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ISListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is built with the page's own request Intent, so it runs with the options the
        // page sent.
        Activity picker = Robolectric.buildActivity(ISListActivity.class, pick.intent).setup().get();
        // The picker's file list is the first child of its content view; its first item is picked.
        ListView files = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(files).performItemClick(0);
        // Hands the picker's result code and Intent back to the page, as the system would on its
        // return.
        shadowOf(page).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        page.findViewById(R.id.tv_submit).performClick();
        // await keeps checking until the page finishes, which happens once the submit has gone
        // through.
        assertTrue(await(page::isFinishing));
        User user = new UserRepositoryImpl().getUserInfo(info.getUserId()).blockingFirst().getUser();
        assertEquals("王五###42", user.getName());
        assertTrue(user.getAvatar(), user.getAvatar().contains("avatar.png"));
    }
}
