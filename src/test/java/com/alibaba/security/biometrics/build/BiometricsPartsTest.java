/*
 * Robolectric tests of three parts of the biometrics screen, each run against a BaseAlBioActivity
 * that setUp builds fresh. The permission tests take CameraPermissionComponent through a request,
 * the activity shadow's record of that request, and hand-made answers. They read the outcome from
 * its permissionResult field, the ErrorTracker log and whether the activity finishes. The sorting
 * test orders Component classes with PriorityComparator. The theme tests reset the
 * FaceThemeManager singleton first, so a theme or context set by another test does not carry over.
 */
package com.alibaba.security.biometrics.build;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.activity.BaseAlBioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The biometrics screen's parts as the screen uses them: the camera permission component, the
 * order of the components, and the face themes.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricsPartsTest {

    private Application app;
    private BaseAlBioActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so it can ask for
        // permissions and be finished the way a live screen would.
        activity = Robolectric.buildActivity(BaseAlBioActivity.class).setup().get();
    }

    @Test
    public void cameraPermissionIsAskedOnceAndItsAnswerKept() {
        CameraPermissionComponent component = new CameraPermissionComponent();
        // The Robolectric application starts with no permissions granted, so this check fails.
        assertFalse(component.hasCameraPermission(activity));
        // A request that goes out returns true, and until an answer arrives the result field reads
        // 404.
        assertTrue(component.requestCameraPermission(activity));
        assertEquals(404, component.permissionResult);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CameraPermissionComponent.CAMERA_PERMISSION_REQUEST, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);

        // Only answers with request code 1 change the field. A grant sets 0, the answer with code
        // 2 is ignored, a denial sets -1, and an empty answer leaves -1 in place.
        component.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(0, component.permissionResult);
        component.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(0, component.permissionResult);
        component.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(-1, component.permissionResult);
        component.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(-1, component.permissionResult);
        // Of the four answers above, exactly one writes to the ErrorTracker log.
        assertEquals(1, ShadowLog.getLogsForTag(ErrorTracker.TAG).size());

        // A second request does not ask again: the screen closes.
        assertTrue(component.requestCameraPermission(activity));
        // This is the same object as before, so the second call recorded no new request and
        // finished the activity instead.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heldPermissionIsNotAskedAndAnEarlierRefusalClosesTheScreen() {
        CameraPermissionComponent refused = new CameraPermissionComponent();
        // A refusal reported while the permission is not held finishes the screen and logs a
        // message that starts with -10103.
        refused.onPermissionRefused(activity);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag(ErrorTracker.TAG).get(0).msg.startsWith("-10103"));

        BaseAlBioActivity granted = Robolectric.buildActivity(BaseAlBioActivity.class).setup().get();
        // The grant on the application's shadow is what this activity's permission check sees, as
        // the next assertion shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraPermissionComponent component = new CameraPermissionComponent();
        assertTrue(component.hasCameraPermission(granted));
        // With the permission held, no request goes out and false comes back. A refusal callback
        // then leaves the screen open.
        assertFalse(component.requestCameraPermission(granted));
        assertNull(shadowOf(granted).getLastRequestedPermission());
        component.onPermissionRefused(granted);
        assertFalse(granted.isFinishing());
    }

    /**
     * Test-only components whose annotations give the comparator two known values. PlainComponent
     * has no annotation.
     */
    @Priority(priority = 1)
    private static final class LowComponent implements Component {
    }

    @Priority(priority = 5)
    private static final class MiddleComponent implements Component {
    }

    private static final class PlainComponent implements Component {
    }

    @Test
    public void componentsSortByPriorityWithUnannotatedLast() {
        List<Class<? extends Component>> components = new ArrayList<Class<? extends Component>>(Arrays.asList(
                PlainComponent.class, LowComponent.class, CameraPermissionComponent.class, MiddleComponent.class));
        // Whatever the input order, the expected result runs from priority 5 down to 1, puts
        // CameraPermissionComponent ahead of both, and puts the unannotated class last.
        Collections.sort(components, new PriorityComparator());
        assertEquals(Arrays.asList(CameraPermissionComponent.class, MiddleComponent.class, LowComponent.class,
                PlainComponent.class), components);
    }

    @Test
    public void themesPutTheirImagesAndColoursOnViews() {
        FaceThemeManager.resetInstance();
        FaceThemeManager themes = FaceThemeManager.getInstance().setContext(app);
        ImageView back = new ImageView(app);
        TextView prompt = new TextView(app);
        // The colour the view gets from its own defaults, kept so the blue theme can be shown to
        // leave it unchanged.
        int layoutColour = prompt.getCurrentTextColor();

        // The blue theme sets the packaged drawable as the image and leaves the text colour alone.
        themes.setTheme(FaceThemeManager.THEME_BLUE);
        themes.setThemeImage(back, false, FaceThemeManager.TOP_BACK_IMAGE);
        assertEquals(R.drawable.face_top_back, shadowOf(back.getDrawable()).getCreatedFromResId());
        themes.setTextColorRes(prompt, FaceThemeManager.PROMPT_TEXT_COLOR);
        assertEquals(layoutColour, prompt.getCurrentTextColor());

        // The orange theme instead draws a bitmap filled with 0xFFE65100 and gives the text that
        // same colour.
        themes.setTheme(FaceThemeManager.THEME_ORANGE);
        themes.setThemeImage(back, false, FaceThemeManager.TOP_BACK_IMAGE);
        assertEquals(0xFFE65100, ((BitmapDrawable) back.getDrawable()).getBitmap().getPixel(0, 0));
        themes.setTextColorRes(prompt, FaceThemeManager.PROMPT_TEXT_COLOR);
        assertEquals(0xFFE65100, prompt.getCurrentTextColor());
    }

    @Test
    public void downloadedThemeListsTheFilesItLacksAndShowsTheOnesItHas() throws Exception {
        FaceThemeManager.resetInstance();
        FaceThemeManager themes = FaceThemeManager.getInstance().setContext(app);
        // The blue theme needs no downloads. The orange one lists one Bundle per missing file,
        // with the file's full path under the app's files directory in ic_orange.
        assertTrue(themes.listFilesToDownload(FaceThemeManager.THEME_BLUE).isEmpty());
        String themeDir = app.getFilesDir() + "/ic_orange/";
        List<String> paths = new ArrayList<String>();
        for (Bundle file : themes.listFilesToDownload(FaceThemeManager.THEME_ORANGE)) {
            paths.add(file.getString("path"));
        }
        // Six files are missing at first, the top back image among them.
        assertEquals(6, paths.size());
        assertTrue(paths.contains(themeDir + "face_top_back.png"));

        // Once a file is there, it is no longer listed and the theme shows it.
        Bitmap downloaded = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        downloaded.eraseColor(Color.MAGENTA);
        // The theme folder may not exist yet, and FileOutputStream does not create folders.
        new File(themeDir).mkdirs();
        try (OutputStream out = new FileOutputStream(themeDir + "face_top_back.png")) {
            downloaded.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Writing one file takes it off the list, so six becomes five. setImageByName then loads
        // that file rather than a built-in image, as the magenta pixel shows.
        assertEquals(5, themes.listFilesToDownload(FaceThemeManager.THEME_ORANGE).size());
        themes.setTheme(FaceThemeManager.THEME_ORANGE);
        ImageView back = new ImageView(app);
        themes.setImageByName(back, FaceThemeManager.TOP_BACK_IMAGE);
        assertEquals(Color.MAGENTA, ((BitmapDrawable) back.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
