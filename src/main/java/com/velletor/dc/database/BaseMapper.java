/*
 * Empty generic base that the bike record, station and user mappers extend.
 */
package com.velletor.dc.database;

public abstract class BaseMapper<T> {
}
