/*
 * Holds the fields of one IO operation and renders them as one comma-separated line ending in
 * CRLF.
 */
package com.tencent.magnifiersdk.io;

/**
 * user IoRecord to keep the information of a single IO operation
 */
class IoRecord {
	
	long time = 0l;
	String name = "";
	String category = "";
	String detail = "";
	long size = 0l;
	String message = "";
	String extra = "";
	
	IoRecord(long time,String name,String category,String detail,long size,String message,String extra){
		this.time = time;
		this.name = name;
		this.category = category;
		this.detail = detail;
		this.size = size;
        // Commas become # and CR/LF characters are dropped so the message cannot break its field
        // or the line; the other fields are appended unchanged.
        message = message.replace(",", "#");
        message = message.replaceAll("[\r\n]", "");
        this.message = message;
        // For example, a 300-character message keeps only its first 256 characters.
        if(this.message.length()>256) {
        	this.message = this.message.substring(0, 256);
        }
        this.extra = extra;
	}
	
	@Override
	public String toString(){
		// 1500 is only the starting capacity; longer records still grow the builder.
		StringBuilder str = new StringBuilder(1500);
		str.append(time).append(",");
		str.append(name).append(",");
		str.append(category).append(",");
		str.append(detail).append(",");
		str.append(size).append(",");
		str.append(message).append(",");
		str.append(extra).append("\r\n");
		return str.toString();
	}
	
}
