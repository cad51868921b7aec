package com.landetia.pulserasdegomitas.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.landetia.pulserasdegomitas.R;
import com.landetia.pulserasdegomitas.activities.CommentActivity;
import com.landetia.pulserasdegomitas.model.BaseDTO;
import com.landetia.pulserasdegomitas.servicios.comentarios.ServicioDeEnviarComentario;
import com.landetia.pulserasdegomitas.servicios.excepciones.UnauthorizedException;
import com.landetia.pulserasdegomitas.servicios.excepciones.WebServiceStatusFailException;
import com.landetia.pulserasdegomitas.utils.ConexionInternet;

import java.io.File;
import java.util.Locale;

import org.springframework.web.client.RestClientException;

/**
 * Sends a comment from CommentActivity; on success it closes that activity with RESULT_OK instead
 * of refreshing any list itself.
 */
public class SendPostAsyncTask extends AsyncTask<Void, Void, BaseDTO> {

    private ProgressDialog pd;
    private Context mContext;
    private CommentActivity activity;
    /**
     * Starts true and becomes false only when the connectivity check fails, so a null response
     * with true here means the request itself failed.
     */
    private Boolean isConnected = true;

    private SharedPreferences prefs;

    private ServicioDeEnviarComentario servicioDeEnviarComentario;

    public SendPostAsyncTask(CommentActivity activity, String section, String nombreUsuario, String emailUsuario, String fotoUsuario,
                             String textoPost, String idPost, String latitud, String longuitud, String token, String randomNameFile, File foto) {
        // The request is built here on the calling thread, but it is sent only in doInBackground.
        this.mContext = activity;
        this.activity = activity;
        Locale locale = Locale.getDefault();

        prefs = mContext.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        servicioDeEnviarComentario = new ServicioDeEnviarComentario(locale, section, nombreUsuario, emailUsuario,
                fotoUsuario, textoPost, idPost, latitud, longuitud, token, randomNameFile, foto);
    }

    @Override
    protected BaseDTO doInBackground(Void... params) {
        BaseDTO response = null;

        ConexionInternet cninet = new ConexionInternet();
        // Both checks must pass or nothing is sent; the null result with isConnected false tells
        // onPostExecute to show the not-connected toast.
        if (cninet.isConnected(mContext) && cninet.isConnectedFast(mContext)) {
            isConnected = true;
            try {
                response = servicioDeEnviarComentario.enviar();
            } catch (UnauthorizedException e) {
                // response stays null and isConnected stays true; onPostExecute tells the user.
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

    /**
     * Antes de realizar la llamada asincrona mostraremos un progress dialog al usuario para
     * que espere mientras nos llegan los datos
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        //Y listo, mostramos nuestro progress
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.load_info_txt));
        // Back cannot close the dialog while the request runs; only onPostExecute dismisses it.
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected void onPostExecute(BaseDTO response) {

        // Primero nos cepillamos el progress dialog
        if (pd != null) {
            pd.dismiss();
        }

        //Si nos ha venido la respuesta como debería ser entonces procedemos como sabemos
        if (response != null) {

            //Si la respuesta no trae error mostramos su mensaje por pantalla con un Toast
            if (response.getError() == null) {
                // With no error field the message is shown and the activity stays open.
                Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();

                //Si la respuesta viene marcada como correcta
            } else if (response.getOk()) {
                // Reached only when getError() is non-null and getOk() is true; a response with an
                // error and getOk() false shows the server's message.
                Log.v(" COMENTARIO INSERTADO ::: " , "OK" );
                // Returns the activity's own starting intent as the result data, so the caller's
                // onActivityResult sees RESULT_OK.
                activity.setResult(Activity.RESULT_OK,activity.getIntent());
                activity.finish();
                // Called right after finish() so closing uses the CommentActivity transitions
                // instead of the default animation.
                activity.overridePendingTransition(CommentActivity.no_slide_activity_transition_in,CommentActivity.no_slide_activity_transition_out);

            } else {
                // The server refused it: its message tells the user why.
                Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else { //Si ha pasado algo "raro" entonces lo mostramos por el log
            // A failed connectivity check and a failed request both tell the user.
            Toast.makeText(mContext, mContext.getString(R.string.not_connected), Toast.LENGTH_SHORT).show();

            Log.v("Generico_AsyncT", "ERROR EN LA PETICION ::: ");
        }
    }

}
