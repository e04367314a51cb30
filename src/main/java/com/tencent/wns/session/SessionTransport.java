/*
 * Declares the operations a session uses to send requests, ticketed requests, packets and data, to
 * query session and connection state, to set status, to attach extras and to close.
 */
package com.tencent.wns.session;

import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.protocol.PacketResponse;

public interface SessionTransport {
	boolean sendRequest(long mobileQua, int sessionId);

	boolean sendRequestWithTicket(long mobileQua, int sessionId, B2Ticket ticket);

	boolean sendPacket(long magic, int sessionId, byte[] data, byte channelType, PacketResponse callback);

	boolean sendData(long mobileQua, int sessionID, byte[] data, PacketResponse callback);

	boolean isSessionAlive(int sessionId);

	boolean isConnected();

	boolean setStatus(int newStatus, int flag);

	boolean putExtra(int key, String ext, Object obj);

	void close();
}
