/*
 * Book repository keyed by Long, with all CRUD behaviour in the base class, which is handed
 * Book.class along with the JDBC operations and the JSON mapper.
 */
package com.obbenia.example;

import com.obbenia.db.AbstractCrudJdbcRepository;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;

public class BookRepository extends AbstractCrudJdbcRepository<Book, Long> {

	public BookRepository(NamedParameterJdbcOperations jdbcTemplate, ObjectMapper objectMapper) {
		super(jdbcTemplate, Book.class, objectMapper);
	}
}
