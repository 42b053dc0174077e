/*
 * Records millisecond timestamps across a request's send and receive phases and derives phase
 * durations from them. A stamp of zero or below counts as not reached.
 */
package com.iqiyi.transport;

public class RequestTiming {
    public long recvRequest;
    public long sendingStart;
    public long sendingEnd;
    public long recvStart;
    public long recvBodyEnd;
    public long recvHeaderEnd;
    public long recvEnd;

    public long sendingCost;
    public long waitCost;
    public long recvBodyCost;
    public long recvEndCost;
    public long totalCost;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("RecvRequest:"+recvRequest+"\n");
        sb.append("SendingStart:"+sendingStart+"\n");
        sb.append("SendingEnd:"+sendingEnd+"\n");
        sb.append("RecvStart:"+recvStart+"\n");
        sb.append("RecvBodyEnd:"+recvBodyEnd+"\n");
        sb.append("RecvEnd:"+recvEnd+"\n");
        return sb.toString();
    }

    /**
     * Works forward through the phases and stops at the first missing stamp. If the send stamps
     * are missing, every cost stays 0. For example, stamps of 100, 120, 150, 170 and 180 give
     * sending 20, wait 30, body 20 and end 10. totalCost is 80, from sendingStart to recvEnd.
     */
    protected void computeCosts() {
        if(sendingEnd <=0 || sendingStart <=0){
            return;
        }
        sendingCost = sendingEnd - sendingStart;
        if(recvStart <=0 ){
            totalCost = sendingCost;
            return;
        }
        waitCost = recvStart - sendingEnd;
        if(recvBodyEnd <=0 ){
            totalCost = recvStart - sendingStart;
            return;
        }
        recvBodyCost = recvBodyEnd - recvStart;
        if(recvEnd > 0){
            recvEndCost = recvEnd - recvBodyEnd;
            totalCost = recvEnd - sendingStart;
        }else if (recvHeaderEnd>0){
            totalCost = recvHeaderEnd - sendingStart;
        }else{
            totalCost = recvBodyEnd - sendingStart;
        }
    }
}
