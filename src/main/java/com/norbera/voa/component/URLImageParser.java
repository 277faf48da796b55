/*
 * Image getter for Html that resolves each image source against an optional base URL and looks for
 * a cached file named by the MD5 of the resolved URL. On a hit the image is decoded at once. On a
 * miss, a blank URLDrawable is returned and a background task downloads the image and applies the
 * optional zoom and save hooks. The task then fills in the placeholder and resets the TextView's
 * text so it is laid out again.
 */
package com.norbera.voa.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.norbera.voa.common.MyHttpClient;
import com.norbera.voa.service.SDCardService;
import com.norbera.voa.util.LogUtil;
import com.norbera.voa.util.MD5Hash;
import com.norbera.voa.util.URLUtil;

import java.io.File;

public class URLImageParser implements Html.ImageGetter {
    private Context context;
    TextView textView;

    /**
     * Optional hooks read on the background thread: zoom may replace the downloaded drawable, and
     * save receives the drawable together with its URL.
     */
    Zoom zoom;
    Save save;
    private String baseUrl;

    public interface Zoom{
        Drawable zoom(Drawable drawable);
    }

    public interface Save{
        void save(Drawable d, String url);
    }

    public void setZoom(Zoom zoom){
        this.zoom = zoom;
    }

    public void setSave(Save save){
        this.save = save;
    }

    public URLImageParser(TextView textView, Context context) {
        this.context = context;
        this.textView = textView;
    }

    public URLImageParser(TextView textView, Context context, String baseUrl) {
        this.context = context;
        this.textView = textView;
        this.baseUrl = baseUrl;
    }


    public Drawable getDrawable(String source) {
        String url = URLUtil.formatUrl(baseUrl, source);
        // The cache key comes from the resolved URL, so different relative sources that resolve to
        // the same address share one file.
        String localUrl = MD5Hash.md5(url);
        Drawable drawable = null;
        File fileflag = new File(SDCardService.getImagePath(), localUrl);
        // A cache hit loads synchronously at the image's natural size; an undecodable cached file
        // gives null, which Html shows as an unknown image.
        if(fileflag.exists()){
            drawable = Drawable.createFromPath(fileflag.getAbsolutePath());
            if(drawable != null)
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }else{
            URLDrawable urlDrawable = new URLDrawable(context.getResources());
            drawable = urlDrawable;
            // Each cache miss returns a new placeholder and starts its own download, so parsing
            // the same HTML twice before caching downloads the image twice.
            ImageGetterAsyncTask imageGetterAsyncTask = new ImageGetterAsyncTask(this, urlDrawable, url);
            imageGetterAsyncTask.execute(url);
        }
        return drawable;

    }

    class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
    	
    	private URLDrawable urlDrawable;
    	private URLImageParser parser;
    	private String url;

    	public ImageGetterAsyncTask(URLImageParser parser, URLDrawable drawable, String url) {
    		super();
    		this.parser = parser;
    		this.urlDrawable = drawable;
    		this.url = url;
    	}

		@Override
		protected Drawable doInBackground(String... params) {
            Drawable d = null;
            try{
                MyHttpClient client = new MyHttpClient();
                d  = client.getAsDrawable(url);
            }catch(Exception e){
            	LogUtil.e("URLImageParser", e.getMessage());
            }
            // A failed download ends the task with null, and the placeholder stays empty and
            // zero-sized.
            if(d == null) return null;
            
            if(parser.zoom != null){
                d = parser.zoom.zoom(d);
            }
            
            if(parser.save != null){
                // Save runs after zoom, so it receives the resized drawable.
                parser.save.save(d, url);
            }

            // Prefer the locally cached copy if one was written
            File fileflag = new File(SDCardService.getImagePath(), MD5Hash.md5(url));
            if(fileflag.exists()){
                // Re-decoding from the file replaces the zoomed drawable, so the final bounds are
                // the cached file's intrinsic size.
                d = Drawable.createFromPath(fileflag.getAbsolutePath());
                if(d != null)
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            return d;
		}
		
		@Override
		protected void onPostExecute(Drawable result) {
			if (result != null) {
				int width = result.getIntrinsicWidth();
				int height = result.getIntrinsicHeight();
				// The placeholder takes the image's size so that the text layout reserves room for
				// it.
				urlDrawable.setBounds(0, 0, width + 0, height
						+ 0);
				urlDrawable.drawable = result;
                // Reassigning the current text forces a new layout, so the lines are measured with
                // the placeholder's new bounds; the HTML is not parsed again.
                parser.textView.setText(parser.textView.getText());
			}

		}

	}

}
