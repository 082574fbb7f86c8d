package com.alnora.sdk.login.ui.floatmgr;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.login.HlxDefine;

import example.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class CtrlManagerTest extends SdkHarness {

    @After
    public void noMockLocation() {
        // IsMockLocation is static, so it is reset after each test to keep the running flag from
        // carrying over.
        HlxDefine.IsMockLocation = false;
    }

    @Test
    public void pluginGridOnTheCallersView() {
        // the caller's view: the grid, the plug-in layout and the two title buttons
        LinearLayout frame = new LinearLayout(app);
        GridView grid = add(frame, new GridView(app), "MainFrameChildGridView");
        FrameLayout layout = add(frame, new FrameLayout(app), "MainFrameChildLayout");
        ImageButton back = add(frame, new ImageButton(app), "MainFrameTitleBackBtn");
        add(frame, new ImageButton(app), "MainFrameTitleResetBtn");
        final List<Integer> sent = new ArrayList<>();
        // Records the what of every message CtrlManager posts to the frame.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        };

        CtrlManager ctrl = new CtrlManager(frame, handler);
        // The idle lets the posted ready message reach the handler.
        Device.idle(50);
        assertEquals("the frame is told the grid is ready", List.of(HlxDefine.MSG_ENTRY_QUERYGAMES), sent);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.INVISIBLE, layout.getVisibility());
        // The grid's first item shows the plug-in name, and its running flag stays hidden while
        // IsMockLocation is false.
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("更改型号", ((TextView) item.findViewById(HResources.id("ChildPluginItemName"))).getText().toString());
        assertEquals(View.INVISIBLE, item.findViewById(HResources.id("ChildPluginItemRunning")).getVisibility());

        // the only plug-in opens no page: the grid stays
        grid.performItemClick(item, 0, 0);
        assertEquals(View.VISIBLE, grid.getVisibility());

        // The flag is set and the back button shown, so the hide message has a visible button to
        // hide.
        HlxDefine.IsMockLocation = true;
        back.setVisibility(View.VISIBLE);
        ctrl.OnRecvHandleMsg(Message.obtain(handler, HlxDefine.MSG_FRAME_HIDEPLUGIN));
        assertEquals(View.GONE, back.getVisibility());
        // The item view is passed back as the reused view, so the adapter must refresh the flag on
        // an existing view.
        item = grid.getAdapter().getView(0, item, grid);
        assertEquals("running flag", View.VISIBLE, item.findViewById(HResources.id("ChildPluginItemRunning")).getVisibility());
    }

    /**
     * Gives the view the resource id CtrlManager resolves by name, then adds it to the frame.
     */
    private static <T extends View> T add(LinearLayout frame, T view, String id) {
        view.setId(HResources.id(id));
        frame.addView(view);
        return view;
    }
}
