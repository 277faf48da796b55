/*
 * Connects a LyricPlayerServiceProxy to the local LyricPlayerService. On connect, it stores the
 * service on the proxy, passes on the proxy's lyric provider, player listener and single-loop
 * setting, and notifies the proxy's connection listener. On disconnect, it clears the player
 * listener and the stored service, then notifies the same listener.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.norbera.voa.component.LyricPlayerService;
import com.norbera.voa.component.LyricPlayerServiceProxy;

public final class LyricServiceConnection implements ServiceConnection {
	final LyricPlayerServiceProxy proxy;

	public LyricServiceConnection(LyricPlayerServiceProxy proxy) {
		this.proxy = proxy;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("LyricPlayerServiceProxy", "onServiceConnected");
		// The binder is cast to LyricPlayerService.LocalBinder, so this works only for an
		// in-process binding; the service must be stored first because the lines below read it
		// back through getPlayerService.
		LyricPlayerServiceProxy.setPlayerService(proxy, ((LyricPlayerService.LocalBinder) service).getService());
		// The player listener is passed on only together with a non-null lyric provider.
		if (proxy.lyricInfoProvider != null) {
			LyricPlayerServiceProxy.getPlayerService(proxy).setLyricInfoProvider(proxy.lyricInfoProvider);
			LyricPlayerServiceProxy.getPlayerService(proxy).setLyricPlayerListener(LyricPlayerServiceProxy.getLyricPlayerListener(proxy));
		}
		if (LyricPlayerServiceProxy.getServiceConnectionListener(proxy) != null) {
			LyricPlayerServiceProxy.getServiceConnectionListener(proxy).onServiceConnected();
		}
		// Single-loop is applied after the connection listener is notified, so that listener still
		// sees the service's previous loop setting.
		LyricPlayerServiceProxy.getPlayerService(proxy).setSingleLoop(LyricPlayerServiceProxy.isSingleLoop(proxy));
	}

	public final void onServiceDisconnected(ComponentName name) {
		Log.d("LyricPlayerServiceProxy", "onServiceDisconnected");
		// The listener is cleared before the reference is dropped; this relies on an earlier
		// connect having stored a service.
		LyricPlayerServiceProxy.getPlayerService(proxy).setLyricPlayerListener(null);
		LyricPlayerServiceProxy.setPlayerService(proxy, null);
		if (LyricPlayerServiceProxy.getServiceConnectionListener(proxy) != null) {
			LyricPlayerServiceProxy.getServiceConnectionListener(proxy).onServiceDisconnected();
		}
	}
}
