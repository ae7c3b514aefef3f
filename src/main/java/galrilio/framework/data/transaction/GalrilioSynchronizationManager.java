package galrilio.framework.data.transaction;

/**
 * 트랜잭션 동기화의 초기화, 활성 여부 확인, 해제를 담당하는 인터페이스
 */
public interface GalrilioSynchronizationManager {

	/**
	 * Lifecycle order: init, then check whether active, then clear.
	 */
	void initSynchronization();
	boolean isSynchronizationActive();
	void clearSynchronization();
}
