package com.renrotix.instafax.Model;

/**
 * One row of the scan history: a section header (type F, E, D or P) or an entry (type "1").
 */
public class ScanModel {

    String type, title, docTypeID, postedTime, receiptTtpe, amount;

    public ScanModel(String type, String title, String docTypeID, String postedTime, String receiptTtpe, String amount) {
        this.type = type;
        this.title = title;
        this.docTypeID = docTypeID;
        this.postedTime = postedTime;
        this.receiptTtpe = receiptTtpe;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDocTypeID() {
        return docTypeID;
    }

    public String getPostedTime() {
        return postedTime;
    }

    public String getReceiptTtpe() {
        return receiptTtpe;
    }

    public String getAmount() {
        return amount;
    }
}
