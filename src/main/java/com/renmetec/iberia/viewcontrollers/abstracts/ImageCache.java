package com.renmetec.iberia.viewcontrollers.abstracts;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Memory cache of bitmaps keyed by URL, filled by background downloads.
 */
public class ImageCache {
	
	private LruCache<String, Bitmap> mMemoryCache;
	
	public ImageCache(Context context){
		
		//Asignamos el tamaño máximo para nuestro caché
		final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// One eighth of the app's memory class in bytes; for a 64 MB class that is 8 MB.
		final int cacheSize = 1024 * 1024 * memClass / 8;

		//Instanciamos el caché
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			
			//Sobrecargamos sizeOf para indicarle que es del mismo tamaño que el tamaño de la imagen
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Cost is the bitmap's byte size, so the cap counts bytes rather than entries.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}
	
	public void obtenerImagen(String url, ImageView iv){
		
		DownloadImageTask dit= new DownloadImageTask(iv);
		dit.execute(url);
	}	
	
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		
	     ImageView iv;
	     
	     public DownloadImageTask(ImageView iv) {
	         this.iv = iv;
	     }
	     
	     protected Bitmap doInBackground(String... urls) {
	    	 
	    	 // A cached bitmap skips the network entirely.
	    	 Bitmap bitm = obtenerImagenCache(urls[0]);
	    	 if (bitm == null){	    		 
	    		 String urldisplay = urls[0];
	    		 // The stream is closed once decoded, or on a failure.
	    		 try (InputStream in = new URL(urldisplay).openStream()) {
	                 bitm = BitmapFactory.decodeStream(in);
	             } catch (Exception e) {
	                 Log.e("Error", e.getMessage());
	                 e.printStackTrace();
	             }    		 	        
	             // Only non-null bitmaps are stored, so failed downloads are retried next time.
	             anadirImagenCache(urls[0],bitm);
	    	 }
	         return bitm;
	     }
	
	     protected void onPostExecute(Bitmap result) {
	         // A failed download sets a null bitmap, which clears the view.
	         iv.setImageBitmap(result);
	     }
	 }

	/**
	 * Para añadir la imagen a memoria cache, en caso de que no esté ya
	 * en ella
	 */
	public void anadirImagenCache(String key, Bitmap bitmap) {
		// An existing entry for the key is kept rather than replaced.
		if (bitmap != null && obtenerImagenCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}	

	/**
	 * Para obtener un bitmap a partir de una key
	 */
	public Bitmap obtenerImagenCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * Para obtener el tamaño de un bitmap
	 */
	public int obtenerTamano(Bitmap bitmap){
		
		// Width times height; for 100x50 that is 5000 pixels.
		int pixels = bitmap.getHeight() * bitmap.getWidth();
		int bytesPerPixel = 0;

		//Asignamos el tamaño dependiendo de la configuración del bitmap
				switch(bitmap.getConfig()){
					case ALPHA_8: bytesPerPixel = 1;	break;
					case ARGB_4444: bytesPerPixel = 2;	break;
					case ARGB_8888: bytesPerPixel = 4;	break;
					case RGB_565: bytesPerPixel = 2;	break;
					default: break;
				}
				return pixels * bytesPerPixel;
	}
	
	//Para vaciar el contenido del caché
	public void vaciarCache(){
		mMemoryCache.evictAll();
	}
	
	//Para liberar el caché
	public void liberarCache(){
		mMemoryCache.evictAll();
		// After this the cache object is gone, so later cache calls cannot be made.
		mMemoryCache=null;
	}	
	
}
