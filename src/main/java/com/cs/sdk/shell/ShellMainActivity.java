/*
 * Startup activity that settles storage permission before handing off to the game activity.
 * onCreate either shows a permission prompt or queues an enter-game message, and the permission
 * result may bring up a second dialog. Every path ends in that same message. The handler then
 * starts the com.cs.gameAct action in this package and calls exit(), which clears the static
 * instance that also stops a second launch.
 */
package com.cs.sdk.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.cs.sdk.DataCenter;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.cs.sdk.PermissionUtils;
import com.cs.sdk.Utils;

public class ShellMainActivity extends Activity {
    /**
     * Set in onCreate, nulled by exit(), and checked before each launch.
     */
    public static ShellMainActivity instance = null;
    private  static final int MSG_ENTER_GAME_PERMISSION = 1;
    /**
     * The enter-game step goes through the message queue, so it runs after onCreate or the dialog
     * callback has returned, not inside it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ENTER_GAME_PERMISSION) {
                // After exit() the instance is null, so a later duplicate message does nothing.
                if (instance == null) return;
                _realEnterGame(instance);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any dialog is built, because the dialogs and permission requests use
        // GlobalHelper's current activity.
        GlobalHelper.setCurrentActivity(this);
        instance = this;

        // The shell handles the prompt only when the meta-data flag is true and storage permission
        // still needs to be requested; otherwise it enters the game directly.
        if(Utils.getMetaDataBool(this,"unityplayer.SkipPermissionsDialog",false) &&
                PermissionUtils.hasStoragePermissionNeedToRequest(this)){
            Log.e("Unity","check permission by sdk shell");
            // With the default "true", a launch with no stored permission result shows the
            // explanation dialog; after that, the dialog appears only if PermissionUtils reports
            // that a request is still possible.
            if("true".equals(DataCenter.GetStringFromSp("showTipFlag", "true")) || PermissionUtils.CanRequestStoragePermission(this)){
                Log.e("Unity","obb read error");
                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
                builder.setTitle("Request Permission");
                builder.setMessage("The game needs to save your progress into the device. To do this we need permission to assess storage on your device.");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                            @Override
                            public void onPermissionGranted(int requestCode) {
                                Log.i("Unity", "onPermissionGranted: " + requestCode);
                                mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
                            }
                        });
                    }
                });

                AlertDialog permissionDialog = builder.create();
                permissionDialog.setCanceledOnTouchOutside(false);
                // The dialog cannot be dismissed, so the only way on is OK and its permission
                // request.
                permissionDialog.setCancelable(false);
                permissionDialog.show();
            }else{
                Log.i("Unity","on no permission check");
                mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
            }
        }else{
            Log.e("Unity","check permission by unity");
            mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
        }
        // These lines run before the queued message is handled, so window setup and logger init
        // finish before the game starts.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Logger.initLog(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("Unity", "onRequestPermissionsResult...");
        Log.i("Unity", "permissions:" + permissions.length + ",grantResults:" + grantResults.length);
        boolean showDialog = false;
        for (int i = 0; i < grantResults.length; i++) {
            int grantResult = grantResults[i];
            // Only a denial for which the system would still show a rationale brings up the
            // dialog; all grants, or denials without a rationale, go straight to the game.
            if (grantResult != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                showDialog = true;
            }
        }
        // Written on every result, so on the next launch the prompt depends only on
        // CanRequestStoragePermission.
        DataCenter.SetStringToSp("showTipFlag", "false");
        //拒绝权限，提示授权
        if (showDialog) {
            Log.i("Unity", "有权限被拒绝");
            //用户权限被拒绝，会弹出提示信息
            AlertDialog.Builder deniedBuilder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
            deniedBuilder.setTitle("Permission Denied");
            deniedBuilder.setMessage("Since you denied to give us permission for storage access. Ask for permission again?");
            // The positive button enters the game without the permission; the negative button asks
            // for it again.
            deniedBuilder.setPositiveButton("Enter Game", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
                }
            });
            deniedBuilder.setNegativeButton("Ask Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            Log.i("Unity", "onPermissionGranted: " + requestCode);
                            mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
                        }
                    });
                }
            });
            AlertDialog deniedDialog = deniedBuilder.create();
            deniedDialog.setCanceledOnTouchOutside(false);
            deniedDialog.setCancelable(false);
            deniedDialog.show();
        } else {
            mHandler.sendEmptyMessage(MSG_ENTER_GAME_PERMISSION);
        }
    }

    public void _realEnterGame(Activity activity) {
        Log.i("Unity", "enter : " + instance);
        if (instance == null) return;

        // Starts the game by implicit action, limited to this app's package and launched as a new
        // task.
        Intent intent = new Intent();
        intent.setAction("com.cs.gameAct");
        intent.setPackage(activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Finishes the shell and clears instance, which both the handler and this method check.
        exit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A second call finds instance null and only assigns null again.
     */
    public static void exit() {
        if (instance != null)
            instance.finish();
        instance = null;
    }
}
