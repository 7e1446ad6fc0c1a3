package com.obbenia.db.util;

import com.obbenia.db.data.ColumnMetaData;
import com.obbenia.db.data.TableMetaData;

import java.lang.reflect.Field;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

public final class QueryInputsBuilder {

  public static <T> MapSqlParameterSource buildInputsMap(TableMetaData<T> metadata, T entity) {
    MapSqlParameterSource mapSqlParameterSource = new MapSqlParameterSource();
    metadata.getColumnMetaDatas().forEach(field ->
        mapSqlParameterSource.addValue(field.getColumnName(), getFieldValue(field, entity)));

    return mapSqlParameterSource;
  }

  private static <T> Object getFieldValue(ColumnMetaData field, T entity) {
    try {
      Field declaredField = entity.getClass().getDeclaredField(field.getFieldName());
      declaredField.setAccessible(true);

      Object value = declaredField.get(entity);
      return field.getTypeConverter().toDb(value);
    } catch (IllegalAccessException | NoSuchFieldException e) {
      throw new RuntimeException(e);
    }

  }

}
