/*
 * Carries one asset's metadata as public mutable fields set by the constructor, and offers a
 * favored check plus a line-per-field text dump.
 */
package com.veltatec.protocol.message.model;

public class AssetInfo {
    public long _id;
    public String _fileName;
    public String _filePath;
    public String _thumbnailPath;
    public String _mimetype;
    public int _triggerType;
    /**
     * Only the value 1 counts as favored in isFavored; 0, 2 or -1 all read as false.
     */
    public int _favored;
    public int _uploadStatus;
    public long _startTime;


    public AssetInfo(long id, String fileName, String filePath,
                     String thumbnailPath, String mimetype, int triggerType,
                     int favored, int uploadStatus, long _startTime) {
        this._id = id;
        this._fileName = fileName;
        this._filePath = filePath;
        this._thumbnailPath = thumbnailPath;
        this._mimetype = mimetype;
        this._triggerType = triggerType;
        this._favored = favored;
        this._uploadStatus = uploadStatus;
        // The parameter shares the field's name, so the this qualifier is required; without it the
        // field would stay 0.
        this._startTime = _startTime;
    }

    public boolean isFavored(){
        return this._favored==1?true:false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Each field becomes one Label: value line ending in a newline, so the result has a
        // trailing newline; null strings print as null.
        builder.append("ID: ").append(_id).append("\n");
        builder.append("File Name: ").append(_fileName).append("\n");
        builder.append("File Path: ").append(_filePath).append("\n");
        builder.append("Thumbnail Path: ").append(_thumbnailPath).append("\n");
        builder.append("Mimetype: ").append(_mimetype).append("\n");
        builder.append("Trigger Type: ").append(_triggerType).append("\n");
        builder.append("Favored: ").append(_favored).append("\n");
        builder.append("Upload Status: ").append(_uploadStatus).append("\n");
        builder.append("Start time: ").append(_startTime).append("\n");

        return builder.toString();
    }
}
