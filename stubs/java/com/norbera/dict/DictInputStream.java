/*
 * Stand-in for the maker's dictionary library (com.norbera.dict), which cannot be had.
 * DictInputStream reads the dictionary data that ships in the app's assets (assets/dict: one entry
 * a line, "word<TAB>phonetic<TAB>meaning", UTF-8). The asset is opened on the first read, so the
 * constructor throws nothing.
 */
package com.norbera.dict;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class DictInputStream extends InputStream {

	static final String ASSET_NAME = "dict";

	private final AssetManager assets;
	private InputStream in;

	public DictInputStream(Context context) {
		assets = context.getAssets();
	}

	private InputStream stream() throws IOException {
		if (in == null) {
			in = assets.open(ASSET_NAME);
		}
		return in;
	}

	@Override
	public int read() throws IOException {
		return stream().read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return stream().read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		if (in != null) {
			in.close();
		}
	}
}
