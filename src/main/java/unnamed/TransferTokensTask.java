/*
 * Background request that sends the serials of an account's non-offline tokens to a transfer
 * endpoint, together with a transfer code, a registration id and an HMAC, and then routes the
 * outcome. execute cancels any running task under the class lock, builds a new one and hands it to
 * AbstractApplication.run. doInBackground builds and posts the JSON and maps the response to an
 * error. onPostExecute forwards to onResult, which either opens the confirmation activity or
 * handles a certificate failure. Request settings live in static fields that every constructor
 * call overwrites, so later steps, including a retry, read the values of the latest task.
 */
package unnamed;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import f0.android.AbstractActivity;
import f0.android.AbstractApplication;
import f0.android.Device;

import selribex.transfertokens.ConfirmTransferTokensResponseActivity;
import selribex.transfertokens.TransferTokensActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferTokensTask extends ServerRequestTask
{
  public static boolean checkCerts;
  /**
   * Read and replaced only inside the class-monitor block in execute, so the next execute can
   * cancel the task started most recently.
   */
  public static TransferTokensTask currentTask = null;
  public static String apiHost;
  public static String port;
  public static String serviceName;
  public static String transferCode;
  public static String accountId;
  
  
 

  private TransferTokensTask(AbstractActivity activity, String serviceName, String accountId, boolean checkCerts, String host, String port, String transferCode, String certFingerprint, boolean pinCertificates, String firstRequestAction)
  {
    super(activity, certFingerprint, pinCertificates, firstRequestAction);
    TransferTokensTask.serviceName = serviceName;
    TransferTokensTask.accountId = accountId;
    TransferTokensTask.checkCerts = checkCerts;
    TransferTokensTask.apiHost = host;
    TransferTokensTask.port = port;
    TransferTokensTask.transferCode = transferCode;
    // serviceName must be non-null, because contentEquals is called on it. Only the named cloud
    // service gets an override: an empty host selects the fixed default, and otherwise the start
    // path is joined to host and port.
    if (serviceName.contentEquals("SelriBex Cloud")) {
    
      if (TextUtils.isEmpty(apiHost)) {
        overrideUrl = "https://cloud.example:8688/api/v1/token/transfer/start";
      } else {
        overrideUrl = ("https://" + apiHost + ":" + port + "/api/v1/token/transfer/start");
      }
    }
    else
    {
      // Any other service name leaves the override as an empty string.
      overrideUrl = "";
    }
  }
  
  public static void execute(AbstractActivity activity, String serviceName, String accountId, boolean checkCerts, String host, String port, String transferCode, String certFingerprint, boolean pinCertificates, String firstRequestAction)
  {
     synchronized (TransferTokensTask.class)
    {
      if (currentTask != null)
      {
        // Cancelling with interruption lets the new request replace one still in flight, so only
        // one task is tracked at a time.
        currentTask.cancel(true);
        currentTask = null;
      }
      TransferTokensTask task = currentTask = new TransferTokensTask(activity, serviceName, accountId, checkCerts, host, port, transferCode, certFingerprint, pinCertificates, firstRequestAction);

      // The parameter array is empty because the task reads its inputs from fields.
      Void[] noParams = new Void[0];
      AbstractApplication.run(task, noParams);
    }
  }

  @Override
  public final Object doInBackground(Object[] params)
  {

      	// Without a connection nothing is read or sent, and the method returns null at once.
      	if (!this.networkConnected) {
          return null;
        }
      	
              String tempRequestUrl = "";
              String tempResponse = "";
                  // The request URL is built from the static apiHost and port; postJson sends to
                  // overrideUrl instead where one is set, as for the cloud service.
                  tempRequestUrl = "https://" + apiHost + ":" + port + "/api/v1/transfertoken/?format=json";
               
              // host comes from the superclass; when it is non-empty it is added to the request
              // under the APIport key.
              String tempTlsCertCheckHost = this.host;
              JSONObject requestJson = new JSONObject();
              try {
                JSONArray tokenArray = new JSONArray();
                String tokenSerials = "";
                // Each matching non-offline account adds its serial both to the JSON array and, in
                // the same order, to the concatenated HMAC input; for example, serials A1 and B2
                // give the array [A1, B2] and the string A1B2.
                AccountList tokens = DatabaseProvider.dbHelper.findByIssuerAndHostname(serviceName, accountId);
                for (int i = 0; i < tokens.size(); i++) {
                  Account token = tokens.get(i);
                  String status = token.seed;
                  String serial = token.serialNumber;
                  // offline tokens are not transferred
                  if (!status.startsWith("offline")) {
                    tokenArray.put(serial);
                    tokenSerials = tokenSerials + serial;
                  }
                }
                // The registration id is read once and used both as reg_id and in the HMAC, so the
                // value sent and the value hashed are the same.
                String regId = AlertHelper.getFirebaseId();
                String hmac = HmacUtil.compute(tokenSerials, transferCode, regId);
                requestJson.put("reg_id", regId);
                requestJson.put("transfer_code", transferCode);
                requestJson.put("tokens", tokenArray);
                requestJson.put("hmac", hmac);
                if (!TextUtils.isEmpty(tempTlsCertCheckHost)) {
                  requestJson.put("APIport", tempTlsCertCheckHost);
                }
              } catch (JSONException e) {
                // the request is sent with whatever was filled in so far
              }
              // The returned string can be a response body or a failure name, which the chain
              // below compares while ignoring case.
              tempResponse = postJson(tempRequestUrl, requestJson.toString());
      
      		 // A task aborted meanwhile, for example cancelled by a newer execute, records no
      		 // error.
      		 if (isAborted()) {
              return null;
            }
            // Known transport failures map to fixed messages; SSLHandshakeException is stored as a
            // raw marker so onResult can recognise it.
            if ("HttpStatusScForbidden".equalsIgnoreCase(tempResponse)) {
              setErrorResource(StringResourceIds.err_activation_blocked);
            } else if ("SocketTimeoutException".equalsIgnoreCase(tempResponse)) {
              setErrorResource(StringResourceIds.err_conn_timeout);
            } else if ("UnknownHostException".equalsIgnoreCase(tempResponse)) {
              setErrorResource(StringResourceIds.err_server_unreachable);
            } else if ("SSLHandshakeException".equalsIgnoreCase(tempResponse)) {
              setError("SSLHandshakeException");
            }
            else if ((TextUtils.isEmpty(tempResponse)) || (!this.succeeded))
            {
              // Every other response, a success body included, goes through handleErrorResponse,
              // which sets an error only for an empty or unparsable body or one carrying an
              // error_code.
              handleErrorResponse(tempResponse);
            }else {
              handleErrorResponse(tempResponse);
            }
            return null;

  }

  @Override
  public final void onResult(Void result)
  {
    // The dialog is dismissed only while the activity has not terminated.
    if (this.progressDialog != null && !activity.isTerminated()) {
      this.progressDialog.dismiss();
    }
      // Success needs an empty errorMessage and a non-empty TransferTokenId preference; otherwise
      // control falls to the SSL check and then to the base onResult.
      if ((TextUtils.isEmpty(this.errorMessage) && !TextUtils.isEmpty(Device.preferences.getString("TransferTokenId", "")))) {
        String tempUrl = "";
        // The confirmation screen gets a server base URL only for the cloud service, built by the
        // same default-or-host rule as the constructor; other services get an empty string.
        if (serviceName.contentEquals("SelriBex Cloud")) {
          if (TextUtils.isEmpty(apiHost)) {
            tempUrl = "https://cloud.example:8688";
          } else {
                tempUrl = "https://" + apiHost + ":" + port;
          }
        }
        TransferResponseController controller = ConfirmTransferTokensResponseActivity.CONTROLLER;
        controller.serviceName = serviceName;
        controller.accountId = accountId;
        controller.serverUrl = tempUrl;
        controller.checkCerts = checkCerts;
        // These flags start the activity in a new task, keep it out of recents and drop it from
        // the back stack once the user leaves it.
        Intent intent = new Intent(Device.app, ConfirmTransferTokensResponseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (controller.serviceName != null) {
          controller.launch(intent);
        }
        if (this.networkConnected) {
          Device.connectivityManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
        }
        if (this.wakeLock != null) {
          this.wakeLock.release();
        }
      } 
  
    else if (this.errorMessage.equals("SSLHandshakeException"))
    {
      // Clears the marker on this task before deciding how to continue.
      setError("");
      // After a handshake failure under check_system_certs, the transfer is rerun in
      // check_fingerprint_payload mode with the same static settings, skipping super.onResult; any
      // other action shows a dialog instead.
      if (action.equalsIgnoreCase("check_system_certs")) {
        execute(this.activity, serviceName, accountId, checkCerts, apiHost, port, transferCode, this.host, this.pinCertificates, "check_fingerprint_payload");
      } else if (Device.preferences.getString("AllowWarnDenyInvalidCert", "warn").equals("warn")) {
        TransferTokensActivity.CONTROLLER.showDialog(new InvalidCertWarning(this.host, this.activity));
        super.onResult(result);
      } else {
        TransferTokensActivity.CONTROLLER.showDialog(new SslErrorAction());
        super.onResult(result);
      }
    }
    else
    {
      super.onResult(result);
    
    }
  }

  /**
   * Turns a server response into an error message or no error. An empty body, or one that is not a
   * JSON object, means the service is unavailable. A JSON body without error_code sets nothing,
   * which onResult counts as success when a transfer id is stored.
   */
  public final void handleErrorResponse(String response)
  {
      if (TextUtils.isEmpty(response))
      {
        setErrorResource(StringResourceIds.transfer_tokens_err_service_unavailable);
      }
      else
      {
        try
        {
          JSONObject jsonResponse = new JSONObject(response);

          String tempErrorCode = StringUtils.sanitize(jsonResponse.optString("error_code"));
          String tempErrorMessage = StringUtils.sanitize(jsonResponse.optString("error_message"));

          if (TextUtils.isEmpty(tempErrorMessage)) {
            tempErrorMessage = Device.resources.getString(StringResourceIds.transfer_tokens_err_fac);
          }

          if (!TextUtils.isEmpty(tempErrorCode))
          {
        	String errorDesc = "";
            // Codes compare as text, and optString turns a numeric 1 into "1", so numeric and
            // string codes match alike.
            if (tempErrorCode.equalsIgnoreCase("1") )
            {
              errorDesc = Device.resources.getString(StringResourceIds.transfer_tokens_error_code_1);
              setError(errorDesc);
            }
            else if (tempErrorCode.equalsIgnoreCase("5"))
            {
              errorDesc = Device.resources.getString(StringResourceIds.transfer_tokens_error_code_5);
              setError(errorDesc);
            }
            else
            {
              // For example, code 7 with message X gives "FAC error code (7): X"; an empty message
              // has already been replaced by the generic localized text.
              errorDesc = "FAC error code (" + tempErrorCode + "): " + tempErrorMessage;
              setError(errorDesc);
            }
          }
        }
        catch (JSONException e)
        {
          setErrorResource(StringResourceIds.transfer_tokens_err_service_unavailable);
        }
      }

  }

  @Override
  public final void onPostExecute(Object result)
  {
    // Passes the untyped framework callback on to the typed onResult; result is null because
    // doInBackground returns null on every path.
    onResult((Void)result);
  }
}
