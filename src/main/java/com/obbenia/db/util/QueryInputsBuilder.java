/*
 * Turns an entity into named SQL parameters: for each column in the table metadata, the matching
 * field is read reflectively, passed through the column's converter, and bound under the column
 * name.
 */
package com.obbenia.db.util;

import com.obbenia.db.data.ColumnMetaData;
import com.obbenia.db.data.TableMetaData;

import java.lang.reflect.Field;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

public final class QueryInputsBuilder {

  public static <T> MapSqlParameterSource buildInputsMap(TableMetaData<T> metadata, T entity) {
    MapSqlParameterSource mapSqlParameterSource = new MapSqlParameterSource();
    metadata.getColumnMetaDatas().forEach(columnMetaData ->
        mapSqlParameterSource.addValue(columnMetaData.getColumnName(), getFieldValue(columnMetaData, entity)));

    return mapSqlParameterSource;
  }

  private static <T> Object getFieldValue(ColumnMetaData columnMetaData, T entity) {
    try {
      // The lookup covers only fields declared on the entity's runtime class, so a field inherited
      // from a superclass raises NoSuchFieldException, which is rethrown wrapped.
      Field declaredField = entity.getClass().getDeclaredField(columnMetaData.getFieldName());
      // Needed so private fields can be read.
      declaredField.setAccessible(true);

      Object value = declaredField.get(entity);
      return columnMetaData.getTypeConverter().toDb(value);
    } catch (IllegalAccessException | NoSuchFieldException e) {
      throw new RuntimeException(e);
    }

  }

}
