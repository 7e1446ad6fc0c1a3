package com.obbenia.example;

import com.obbenia.db.annotation.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "books")
public class Book {
	private Long id;   // the id: a field called id needs no @Id
	private String title;
}
