/*
 * Reflection helpers that turn an entity class and its fields into SQL text fragments: the table
 * name, the key column, and comma-joined lists of columns and named parameters.
 */
package com.obbenia.db.util;

import com.obbenia.db.annotation.Id;
import com.obbenia.db.annotation.Table;

import io.vavr.Function1;
import io.vavr.collection.Array;
import io.vavr.collection.List;
import io.vavr.control.Option;

import java.lang.reflect.Field;

public final class QueryParserFunctions {

  public static final Function1<Class<?>, String> TABLE_NAME = clazz ->
      Option.of(clazz.getAnnotation(Table.class))
          .map(Table::name)
          .filter(name -> !name.isEmpty())
          .getOrElse(clazz::getSimpleName);

  public static final Function1<Field, String> GET_COLUMN_NAME = Field::getName;

  public static final Function1<Field[], String> GET_ID_COLUMN_NAME = fields ->
      Array.of(fields)
          .find(field -> field.isAnnotationPresent(Id.class))
          .map(GET_COLUMN_NAME)
          .getOrElse("id")
          .toUpperCase();

  public static final Function1<List<String>, String> COLUMNS = columns -> columns.mkString(", ");

  /**
   * Prefixes each column with a colon to form named parameters, so [id, title] gives ":id,
   * :title".
   */
  public static final Function1<List<String>, String> INSERT_COLUMNS = columns -> columns.map(c -> ":" + c).mkString(", ");
}
