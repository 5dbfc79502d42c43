/*
 * Checks the DB helper's transaction and reader calls against the app database under Robolectric.
 * setUp hands _global the application context before any DB call. One test nests an immediate
 * transaction inside UseTX and then throws, expecting the exception to propagate and both inserts
 * to roll back. The other checks that Read calls its callback once per row, in query order.
 */
package com.ie.dpsystems.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.abmserviceforms._global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBTest
{
	@Before
	public void setUp()
	{
		// Must run before any DB call, since the database is opened through this context.
		_global.SetContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aTransactionThatThrowsLeavesNothingWritten()
	{
		try
		{
			DB.UseTX(new DBTX()
			{
				@Override
				public void Execute(SQLiteDatabase db)
				{
					// Nested on the same handle; its insert must vanish too when the outer block
					// throws.
					DB.InmediateTX(db, new DBTX()
					{
						@Override
						public void Execute(SQLiteDatabase db)
						{
							DB.ExecTX(db, "INSERT INTO asmusers(UserName) VALUES('inner')");
						}
					});
					DB.ExecTX(db, "INSERT INTO asmusers(UserName) VALUES('outer')");
					throw new IllegalStateException("stop");
				}
			});
			// Reached only if UseTX swallowed the exception.
			fail("UseTX must rethrow");
		}
		catch (IllegalStateException expected)
		{
		}
		// Zero rows proves that both the inner and the outer insert were rolled back.
		assertEquals(0, DatabaseUtils.queryNumEntries(DB.Open(), "asmusers"));
	}

	@Test
	public void aReaderSeesEachRowOnce()
	{
		DB.Exec("INSERT INTO asmusers(UserName) VALUES('a')");
		DB.Exec("INSERT INTO asmusers(UserName) VALUES('b')");
		final List<String> seen = new ArrayList<String>();
		DB.Read("SELECT UserName FROM asmusers ORDER BY UserName", new DBReader()
		{
			@Override
			public void Read(Cursor c)
			{
				// Called once per row, with the cursor already placed by Read.
				seen.add(c.getString(0));
			}
		});
		assertEquals(Arrays.asList("a", "b"), seen);
	}
}
