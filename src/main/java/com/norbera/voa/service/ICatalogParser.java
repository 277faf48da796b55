/*
 * Declares one operation that turns an input stream into a list of catalogs.
 */
package com.norbera.voa.service;

import com.norbera.voa.model.Catalog;

import java.io.InputStream;
import java.util.List;

public interface ICatalogParser {
	public List<Catalog> parse(InputStream is);
}
