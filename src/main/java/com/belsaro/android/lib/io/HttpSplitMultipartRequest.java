package com.belsaro.android.lib.io;

import java.util.Hashtable;

/**
 * 
 * Invia il blocco di dati splittando il blocco in segmenti di byte
 * concordati con il server. 
 * Viene utilizzata solitamente per l'invio di file di grande
 * dimensione. 
 * 
 * 
 * @see HttpMultipartRequest
 */
public class HttpSplitMultipartRequest {
	
	// Listener per l'invio
	private HttpSplitMultipartRequestListener listener = null;
	
	// Dati da inviare
	private byte[] data = null;
	private String name = null;
	
	// Url del server di destinazione
	private String url = null;
	
	// Tipologia del file
	private String fileType = null;
	
	// URL e parametri dei parametri http
	private Hashtable params = null;

	// Dimensione del segmento
	private int splitSize = 0;
	
	
	public HttpSplitMultipartRequest(byte[] data, String fieldName, String url, String fileType, Hashtable params, int splitSize) {
		this.data = data;
		this.name = fieldName;
	
		this.url = url; 
		this.fileType = fileType;
		// Params
		this.params = params;
		// Segment size
		this.splitSize = splitSize;
	}

	public void setHttpSplitMultipartRequestListener (HttpSplitMultipartRequestListener listener) {
		this.listener = listener;
	}
	
	public boolean send() throws Exception {
		// Numero di segmenti da inviare utilizzando 
		// la seguente formula per il calcolo 
		int length = data.length;
		// For example, length 10 and splitSize 4 give common 2 and segment 2, so total is 3
		// segments of 4, 4 and 2 bytes. splitSize 0 throws ArithmeticException.
		int common = length / splitSize;
		int segment = length % splitSize;
		// Numero totale dei segmenti
		int total = segment > 0 ? common + 1 : common; 
		// Segmenti composti da splitSize e il segmento che può avere un'altra dimensione
		try {
			// The caller's params table is modified and is left holding the last segment values
			// after the call.
			this.params.put("filesegmenttot", String.valueOf(total));
			boolean ok = true;
			// One buffer is reused for every full segment; this works because each
			// HttpMultipartRequest copies it into its own body right away.
			byte[] tmp = new byte[splitSize];
			for (int i=0; i<common;i++) {
				int offset = splitSize * i;
				// Lancio l'evento
				if(listener != null) {
					// Called before each segment is sent, so offset counts bytes already sent and
					// never reaches length.
					listener.onSendProgress(name, offset, length);
				}
				params.put("filesegmentcount", String.valueOf((i+1)));
				// Copia array
				System.arraycopy(data, offset, tmp, 0, splitSize);		
				// Invio del messaggio
				HttpMultipartRequest req = new HttpMultipartRequest(tmp, name, url, fileType, params);
				ok = req.send();
				if (!ok) {
					// Stops at the first segment that is not answered with HTTP 200; later
					// segments are not sent.
					break;
				}
			}
			if (ok && segment > 0) {
				int offset = splitSize * common;
				// Lancio l'evento
				if(listener != null) {
					listener.onSendProgress(name, offset, length);
				}
				params.put("filesegmentcount", String.valueOf((common+1)));
				tmp = new byte[segment];
				System.arraycopy(data, offset, tmp, 0, segment);
				// Invio del messaggio
				HttpMultipartRequest req = new HttpMultipartRequest(tmp, name, url, fileType, params);
				ok = req.send();
			}
			return ok;
		} finally {
			// Cleared in finally, so send can run only once per instance.
			data = null;
		}
	}
	
}
