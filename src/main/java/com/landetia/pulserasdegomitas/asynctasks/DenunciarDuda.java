/*
 * Sends a report against one post, with a reason, to the server off the main thread, while a
 * non-cancelable progress dialog covers the DetalleDudas screen. The constructor builds the report
 * service from the default locale, the post id and the reason, and opens the private
 * "MisPreferencias" preferences. onPreExecute shows the dialog, doInBackground checks connectivity
 * and calls denunciar, and onPostExecute dismisses the dialog and chooses a toast from the
 * response. Any null response, whatever its cause, gets the same not-connected message.
 */
package com.landetia.pulserasdegomitas.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.activities.DetalleDudas;
import com.landetia.pulserasdegomitas.model.BaseDTO;
import com.landetia.pulserasdegomitas.servicios.comentarios.ServicioDeDenunciarComentario;
import com.landetia.pulserasdegomitas.servicios.excepciones.UnauthorizedException;
import com.landetia.pulserasdegomitas.servicios.excepciones.WebServiceStatusFailException;
import com.landetia.pulserasdegomitas.utils.ConexionInternet;

import java.util.Locale;

import org.springframework.web.client.RestClientException;

public class DenunciarDuda extends AsyncTask<Void, Void, BaseDTO> {

    /**
     * Holds the same activity as the activity field, as a Context; the dialog, toasts, preferences
     * and connectivity checks all use it.
     */
    private Context mContext;
    private DetalleDudas activity;
    private ProgressDialog pd;
    private SharedPreferences prefs;
    private ServicioDeDenunciarComentario servicioDeDenunciarComentario;
    /**
     * This starts as true. Only the no-connectivity path sets it to false.
     */
    private Boolean isConnected = true;

    public DenunciarDuda(DetalleDudas activity, String idPost, String motivo) {
        mContext = activity;
        this.activity = activity;
        Locale locale = Locale.getDefault();
        // The preferences are opened here, on the thread that builds the task, in private mode.
        prefs = mContext.getSharedPreferences("MisPreferencias",
                Context.MODE_PRIVATE);
        // The post id and reason are fixed at construction, so one task instance always reports
        // that one post.
        this.servicioDeDenunciarComentario = new ServicioDeDenunciarComentario(
                locale, idPost, motivo);
    }

    @Override
    protected BaseDTO doInBackground(Void... params) {
        // Stays null on no connectivity and on any of the three caught exceptions; other exception
        // types propagate.
        BaseDTO response = null;
        final ConexionInternet cninet = new ConexionInternet();
        // isConnected records which path produced a null response.
        if (cninet.isConnected(mContext)
                && cninet.isConnectedFast(mContext)) {
            isConnected = true;
            try {
                response = this.servicioDeDenunciarComentario.denunciar();
            } catch (UnauthorizedException e) {
                e.printStackTrace();
            } catch (WebServiceStatusFailException e) {
                e.printStackTrace();
            } catch (RestClientException e) {
                // Other failed statuses and an unreachable server arrive here.
                e.printStackTrace();
            }
        } else {
            isConnected = false;
        }
        return response;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the activity context, so it shows over that screen; setCancelable(false) keeps
        // the back key from closing it before onPostExecute runs.
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.load_info_txt));
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected void onPostExecute(BaseDTO response) {
        // The dialog is dismissed first, so it goes away on every outcome before any toast
        // appears.
        if (pd != null) {pd.dismiss();}

        // With no error, the server's own message is shown. With an error, the fixed report
        // confirmation appears only when getOk() is true, and otherwise the server's message.
        if (response != null) {
            // getError and getOk are read only once response is known to be non-null.
            if (response.getError() == null) {
                Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT)
                        .show();
            } else {
                if(response.getOk()){
                    Toast.makeText(mContext,
                            mContext.getString(R.string.response_denuncia),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else {
            // No connectivity or a failed request: the report was not sent, and the user is told.
            Toast.makeText(mContext,
                    mContext.getString(R.string.not_connected),
                    Toast.LENGTH_SHORT).show();
            // The log entry marks the null path for debugging; the toast above is what the user
            // sees.
            Log.v("Generico_AsyncT", "ERROR EN LA PETICION ::: ");
        }
    }
}
