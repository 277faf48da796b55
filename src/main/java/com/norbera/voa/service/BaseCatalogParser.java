/*
 * Empty abstract base class that CatalogService extends; it has no state.
 */
package com.norbera.voa.service;

/**
 * 
 * 抽象父类
 * 
 *
 */
public abstract class BaseCatalogParser {

  protected BaseCatalogParser() {
  }

}
