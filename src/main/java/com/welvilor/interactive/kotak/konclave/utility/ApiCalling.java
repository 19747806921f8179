package com.welvilor.interactive.kotak.konclave.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The one backend helper: a Volley request whose params travel as a form-encoded body
 * (getParams) and whose token travels in the "authToken" header. Volley delivers both callbacks
 * on the main thread.
 */
public class ApiCalling {

    private static final String HEADER_AUTH_TOKEN = "authToken";

    // Uploads carry Base64 images, so allow a slow reply; no retry, since a resent POST would
    // insert twice.
    private static final int TIMEOUT_MS = 30000;

    private final Context context;

    public ApiCalling(Context context) {
        this.context = context;
    }

    /**
     * method is the Volley method (callers pass Request.Method.POST) and comes back as the
     * first argument of both callbacks; onSuccess gets the whole body (never null) and the url.
     */
    public void apiCall(Context context, final String url, final int method, boolean showProgress,
                        final String token, final Map<String, String> params,
                        final VolleyNetworkCallback callback) {
        Context ctx = context != null ? context : this.context;
        final ProgressDialog progress = showProgress ? showProgress(ctx, "Please wait...") : null;

        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss(progress);
                callback.onSuccess(method, response, url);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(progress);
                callback.onError(method, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> body = new HashMap<>();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Volley's form encoder rejects null values.
                    body.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                return body;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                if (token != null) {
                    headers.put(HEADER_AUTH_TOKEN, token);
                }
                return headers;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CustomVolleyRequest.getInstance(ctx).getRequestQueue().add(request);
    }

    // Also used by AsyncFileDownload.
    static ProgressDialog showProgress(Context context, String message) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(false);
        progress.show();
        return progress;
    }

    static void dismiss(ProgressDialog progress) {
        if (progress == null || !progress.isShowing()) {
            return;
        }
        try {
            progress.dismiss();
        } catch (IllegalArgumentException e) {
            // The activity's window is already gone.
        }
    }

    public interface VolleyNetworkCallback {
        void onSuccess(int requestCode, String response, String url);

        void onError(int requestCode, VolleyError error);
    }
}
