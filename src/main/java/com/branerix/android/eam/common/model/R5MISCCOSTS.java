package com.branerix.android.eam.common.model;

public class R5MISCCOSTS extends RecordData {

}
