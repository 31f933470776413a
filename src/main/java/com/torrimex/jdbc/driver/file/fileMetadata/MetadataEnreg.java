package com.torrimex.jdbc.driver.file.fileMetadata;

import java.util.Map;

public abstract class MetadataEnreg {

	IMetadataColumn[] lstColumns;
	/**
	 * Rank in position order to column, built by getColumnByPosition on its first call.
	 */
	Map<Integer, IMetadataColumn> mapCol;

	public abstract String getId();

	public abstract void setId(String id);

	public abstract IMetadataColumn getColumnByPosition(int pos);

	public abstract IMetadataColumn getColumn(int index);

	public abstract IMetadataColumn getColumn(String name);

	public IMetadataColumn[] getLstColumns() {
		return lstColumns;
	}

	public void setLstColumns(IMetadataColumn[] lstColumns) {
		this.lstColumns = lstColumns;
		this.mapCol = null;
	}
}
