package com.norvomex.game.engine;

import com.norvomex.game.GameState;
import com.norvomex.logging.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Manages move creation on a separate thread, then keeps that move value until it is asked for.
 * A move provider can be re-used as long as it responds to the getAndClearMove() method before isWaitingForResponse().
 */
public abstract class MoveProvider<T> implements Runnable {
	private volatile GameState latestState;
	private Thread moveGetterThread;
	private volatile T lastMove;
	CountDownLatch latch;

	protected int playerIndex;

	public MoveProvider(int playerIndex) {
		this.playerIndex = playerIndex;
	}

	protected abstract T getNextMove(GameState state);

	public void requestMove(GameState latestState, int timeoutMillis) {
		// A new worker thread starts only when the previous request has finished and its move has
		// been taken. Otherwise this call just waits on the pending request.
		if (getAiResponded() && this.lastMove == null) {
			this.latestState = latestState;
			this.latch = new CountDownLatch(1);
			this.moveGetterThread = new Thread(this);
			this.moveGetterThread.start();
		}
		if (timeoutMillis > 0) {
			long start = getAccurateTimeMillis();
			// Waits in 5 ms slices until the latch opens or timeoutMillis elapses. A timeout of
			// zero or less returns at once.
			while (getAccurateTimeMillis() - start < timeoutMillis && latch.getCount() > 0) {
				waitForMove(5);
			}
		}
	}

	public void waitForMove(int timeoutMillis) {
		// Zero returns immediately and a negative value waits without limit.
		if (timeoutMillis != 0) {
			try {
				if (timeoutMillis > 0)
					latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
				else
					latch.await();
			} catch (InterruptedException e) {
				Log.logErr("MoveProvider wait interrupted", e);
			}
		}
	}

	@Override
	public void run() {
		Log.logOut( "Asking " + this.playerIndex + " for move");
		T move = getNextMove(latestState);
		synchronized (this) {
			// The move is stored before countDown, so a caller that sees the latch at zero finds
			// it. A null move still counts as a response.
			lastMove = move;
		}
		Log.logOut( "Got " + this.playerIndex + "'s move" + (lastMove == null ? " but it was null" : ""));

		latch.countDown();
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * Gets the last provided move or null if that move was already taken.
	 * @return The most recent move or null if the requested move hasn't been generated yet, or the move has already been taken.
	 */
	public T getAndClearMove() {
		// Clearing the move is what lets the next requestMove start a new worker.
		T move;
		synchronized(this) {
			move = lastMove;
			lastMove = null;
		}
		return move;
	}

	public boolean isWaitingForResponse() {
		return !getAiResponded();
	}

	private boolean getAiResponded() {
		boolean resp = latch == null || latch.getCount() == 0;
		boolean state = moveGetterThread == null || moveGetterThread.getState() == Thread.State.TERMINATED;
		// The latch opens just before the worker thread terminates, so a brief wait lets the two
		// checks agree.
		if (state != resp) {
			try {
				synchronized (this) {
					this.wait(10);
				}
			} catch (InterruptedException e) {
				Log.logErr("Last move was acquired, but the move getter thread is still alive.", e);
			}
			resp = latch == null || latch.getCount() == 0;
			state = moveGetterThread == null || moveGetterThread.getState() == Thread.State.TERMINATED;
		}
		assert resp == state;
		return resp;
	}

	private static long getAccurateTimeMillis() {
		// nanoTime is monotonic, so wall-clock changes don't distort timeouts.
		return System.nanoTime() / 1000000;
	}
}
