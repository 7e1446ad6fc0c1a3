/*
 * Builds Book repositories on a PostgreSQL connection and runs each repository operation in
 * sequence, printing its result. Both test classes also use connect and books. Each printed line
 * in main reflects the rows left by the calls before it.
 */
package com.obbenia.example;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** Saves a few books in PostgreSQL and prints what each repository job answers. */
public class Example {

	/** Connects to DB_URL as DB_USER with DB_PASSWORD, by default to the local server as postgres. */
	public static NamedParameterJdbcTemplate connect() {
		Map<String, String> env = System.getenv();
		// DriverManagerDataSource opens a new connection for each request, with no pooling. Any
		// variable left unset falls back to its default.
		return new NamedParameterJdbcTemplate(new DriverManagerDataSource(
				env.getOrDefault("DB_URL", "jdbc:postgresql://localhost:5432/postgres"),
				env.getOrDefault("DB_USER", "postgres"),
				env.getOrDefault("DB_PASSWORD", "postgres")));
	}

	public static BookRepository books() {
		NamedParameterJdbcTemplate jdbcTemplate = connect();
		// IF NOT EXISTS keeps existing rows across calls, and BIGSERIAL supplies ids for books
		// saved with a null id.
		jdbcTemplate.getJdbcOperations().execute("CREATE TABLE IF NOT EXISTS books (id BIGSERIAL PRIMARY KEY, title TEXT)");
		return new BookRepository(jdbcTemplate, new ObjectMapper());
	}

	public static void main(String[] args) {
		BookRepository books = books();
		Book dune = books.save(new Book(null, "Dune")).block();
		Book emma = books.save(new Book(null, "Emma")).block();
		System.out.println("save: " + dune + ", " + emma);
		System.out.println("findOne(" + dune.getId() + "): " + books.findOne(dune.getId()).block());
		System.out.println("exists(" + emma.getId() + "): " + books.exists(emma.getId()).block());
		System.out.println("findAll: " + books.findAll().collectList().block());
		// BIGSERIAL starts at 1, so id 0 is never saved and only Dune is returned.
		System.out.println("findAll(" + dune.getId() + ", 0): " + books.findAll(List.of(dune.getId(), 0L)).collectList().block());
		System.out.println("count: " + books.count().block());
		System.out.println("delete(" + emma.getId() + "): " + books.delete(emma.getId()).block());
		System.out.println("exists(" + emma.getId() + "): " + books.exists(emma.getId()).block());
		// Emma is already gone, so this removes the last row, and the next findAll shows only
		// Ulysses.
		System.out.println("delete(" + dune + "): " + books.delete(dune).block());
		System.out.println("save: " + books.save(new Book(null, "Ulysses")).block());
		System.out.println("findAll: " + books.findAll().collectList().block());
		System.out.println("deleteAll: " + books.deleteAll().block());
		System.out.println("count: " + books.count().block());
	}
}
