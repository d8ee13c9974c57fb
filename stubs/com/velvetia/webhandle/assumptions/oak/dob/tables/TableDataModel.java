package com.velvetia.webhandle.assumptions.oak.dob.tables;

import java.util.List;

/** Stand-in for the host web framework: a table of objects, one row each, with a link to create one more. */
public class TableDataModel {
	protected List<String> columns;
	protected List<?> rows;
	protected String createNewURL;

	public TableDataModel(List<String> columns, List<?> rows, String createNewURL) {
		this.columns = columns;
		this.rows = rows;
		this.createNewURL = createNewURL;
	}

	public List<String> getColumns() {
		return columns;
	}

	public List<?> getRows() {
		return rows;
	}

	public String getCreateNewURL() {
		return createNewURL;
	}

	public void setCreateNewURL(String createNewURL) {
		this.createNewURL = createNewURL;
	}
}
