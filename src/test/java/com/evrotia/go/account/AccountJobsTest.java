package com.evrotia.go.account;

import static org.junit.Assert.*;

import com.evrotia.go.account.util.TokenUtil;

import org.junit.Test;

public class AccountJobsTest extends HostTestCase {

	@Test
	public void job1_loginScreenLogsInAndStoresTicket() throws Exception {
		Host host = logIn(KEY, EMAIL, PASSWORD);
		assertNull(host.error);
		assertEquals(uid, host.access.getUid());
		assertFalse(TokenUtil.readTokenCacheFile(app).isEmpty());
	}
}
