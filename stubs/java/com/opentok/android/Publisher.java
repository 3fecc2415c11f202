// Stand-in for the OpenTok SDK's Publisher: a PublisherKit that knows which camera it uses, by its
// index in the CameraManager's list.
package com.opentok.android;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class Publisher extends PublisherKit {
    private int cameraId;

    private Publisher(Context context) {
        super(context);
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /** Moves to the next camera of the device, back to the first after the last. */
    public void cycleCamera() {
        try {
            int count = ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList().length;
            if (count > 0) {
                cameraId = (cameraId + 1) % count;
            }
        } catch (CameraAccessException e) {
            if (listener != null) {
                listener.onError(this, new OpentokError("The camera can't be reached", e));
            }
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }
}
