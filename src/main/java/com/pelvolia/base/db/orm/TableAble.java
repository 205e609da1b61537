package com.pelvolia.base.db.orm;

/** Marks a bean that ORMLite keeps as a table row. */
public interface TableAble {
}
