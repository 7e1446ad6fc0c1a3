/*
 * Builds table metadata for an entity class by reflecting over its declared fields.
 * QueryParserFunctions supplies the table name and the id column name. The id field is the first
 * field annotated with Id, and every declared field becomes a column with its own type converter.
 * The given ObjectMapper is stored in the metadata and handed to converters that need one.
 */
package com.obbenia.db.parser;

import com.obbenia.db.annotation.Id;
import com.obbenia.db.annotation.Type;
import com.obbenia.db.converter.GenericTypeConverter;
import com.obbenia.db.converter.TypeConverter;
import com.obbenia.db.data.ColumnMetaData;
import com.obbenia.db.data.TableMetaData;
import com.obbenia.db.util.QueryParserFunctions;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.vavr.collection.Array;
import io.vavr.collection.List;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public final class MetaDataParser {

  public static <T> TableMetaData<T> parseMetaData(Class<T> clazz, ObjectMapper objectMapper) {
    String tableName = QueryParserFunctions.TABLE_NAME.apply(clazz);
    Field[] declaredFields = clazz.getDeclaredFields();
    // Without any Id annotation the id field name defaults to "id"; if several fields carry it,
    // the first in the reflected array wins.
    String idFieldName = Array.of(declaredFields)
        .find(field -> field.isAnnotationPresent(Id.class))
        .map(Field::getName)
        .getOrElse("id");

    // Each declared field yields exactly one column, in the order the reflected array lists them.
    List<ColumnMetaData> columnMetaDatas = Array.of(declaredFields)
        .map(f -> getColumnMetaData(f, objectMapper))
        .collect(List.collector());

    return TableMetaData.<T>builder()
        .clazz(clazz)
        .tableName(tableName)
        .idFieldName(idFieldName)
        .idColumnName(QueryParserFunctions.GET_ID_COLUMN_NAME.apply(declaredFields))
        .columnMetaDatas(columnMetaDatas)
        .objectMapper(objectMapper)
        .build();
  }

  private static <T> ColumnMetaData<T> getColumnMetaData(Field field, ObjectMapper objectMapper) {
    String columnName = QueryParserFunctions.GET_COLUMN_NAME.apply(field);
    Class<T> columnType = (Class<T>) field.getType();

    TypeConverter<T> typeConverter;
    // A Type annotation names an explicit converter class; otherwise a generic converter is built
    // from the column name and the field's declared type.
    if (field.isAnnotationPresent(Type.class)) {
      typeConverter = createTypeConverter(field.getDeclaredAnnotation(Type.class).converter(), objectMapper);
    } else {
      typeConverter = createTypeConverter(columnName, columnType);
    }

    return ColumnMetaData.<T>builder()
        .columnName(columnName)
        .fieldName(field.getName())
        .columnType(columnType)
        .typeConverter(typeConverter)
        .build();
  }

  private static <T> TypeConverter<T> createTypeConverter(String columnName, Class<T> columnType) {
    return new GenericTypeConverter<>(columnName, columnType);
  }

  /**
   * Tries the no-arg constructor first and only then a constructor taking an ObjectMapper.
   */
  private static <T> TypeConverter<T> createTypeConverter(Class<? extends TypeConverter> clazz,
      ObjectMapper objectMapper) {
    try {
      TypeConverter typeConverter;
      try {
        typeConverter = clazz.newInstance();
      } catch (InstantiationException e) {
        // No no-arg constructor: fall back to the one taking an ObjectMapper
        typeConverter = clazz.getDeclaredConstructor(ObjectMapper.class).newInstance(objectMapper);
      }
      return typeConverter;
    } catch (InstantiationException | IllegalAccessException | NoSuchMethodException |
             InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }
}
