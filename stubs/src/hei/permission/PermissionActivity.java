// Stand-in for hei.permission (runtime permission helper), not served by any registry: the base activity whose
// checkPermission runs the listener once every permission asked for is granted.
package hei.permission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS = 0x7e01;

    private CheckPermListener pendingListener;
    private int pendingRationale;

    public interface CheckPermListener {
        /** Called once all the permissions asked for are granted. */
        void superPermission();
    }

    /**
     * Runs listener.superPermission() at once if every permission in perms is granted; otherwise asks for the
     * missing ones (first showing the rationale text resString if the system says so) and runs it on a grant.
     */
    public void checkPermission(CheckPermListener listener, int resString, String... perms) {
        final List<String> missing = new ArrayList<String>();
        boolean explain = false;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.superPermission();
            }
            return;
        }
        pendingListener = listener;
        pendingRationale = resString;
        if (explain) {
            new AlertDialog.Builder(this)
                    .setMessage(resString)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request(missing);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            request(missing);
        }
    }

    private void request(List<String> missing) {
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        CheckPermListener listener = pendingListener;
        pendingListener = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            if (listener != null) {
                listener.superPermission();
            }
        } else {
            Toast.makeText(this, pendingRationale, Toast.LENGTH_SHORT).show();
        }
    }
}
