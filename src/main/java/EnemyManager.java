import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Singleton enemy sprite manager for all game enemies
public class EnemyManager extends SpriteLayout
{
    private Player player;
    public static EnemyManager instance;
    private EnemySprite[] enemies;
    /**
     * Shares EnemySprite's Random, so every draw here also advances the sequence the sprites use.
     */
    private Random random = EnemySprite.random;
    private int moveDelay; // Delay for movement changes
    private int stateDelay; // Delay for state changes

    // Private constructor
    private EnemyManager(Image[] images, String[] labels, int screenW, int screenH, int mapW, int mapH, int version) 
	{
        super(images, labels, screenW, screenH, mapW, mapH, version);
		// Get player instance
        player = Player.getInstance(null, 0, 0); // Assume player is already initialized
        
        // Initialize random delays
        stateDelay = (random.nextInt() >>> 1) % 100 + GameConfig.stateDelayBase;
        // The first delay is moveDelayRange..moveDelayRange+99. Later reloads use
        // 0..moveDelayRange-1.
        moveDelay = (random.nextInt() >>> 1) % 100 + GameConfig.moveDelayRange;
		
		// Must run after super(), which builds the enemySprites array that spawnEnemies reads.
		spawnEnemies();  // Spawn enemies at the start
    }

    // Pick a new wandering velocity when the enemy collides with the background
	public void wander(EnemySprite enemy)
	{
		if (isOverlapping(enemy))
		{
			// If x is not in 1..165, both stay 0 and the enemy halts.
			int velY = 0;
			int velX = 0;
			
			// Choose the new direction from the enemy's horizontal position
			int enemyX = enemy.x;

			// Left part of the field: drift right
			if (enemyX > 0 && enemyX <= 80)
			{
				// velX is 1..3 and velY is -2..2.
				velX = (random.nextInt() >>> 1) % 3 + 1;
				velY = (random.nextInt() >>> 1) % 5 - 2;
			}
			// Middle part of the field: drift left
			else if (enemyX > 80 && enemyX <= 165)
			{
				// velX is -3..-1.
				velX = (random.nextInt() >>> 1) % 3 - 3;
				velY = (random.nextInt() >>> 1) % 5 - 2;
			}

			// Update velocity, to wander
			enemy.setVelocity(velX, velY);
		}
	}
	
    // Check player collision with enemies, handle flash and reposition
	public void collideWithPlayer(Player player) 
	{
        for (int i = 0; i < enemies.length; i++) 
		{
            EnemySprite enemy = enemies[i];
            // Only a non-active player can be hit, and the break allows at most one hit per call.
            if (!player.active && enemy.state == 2 && enemy.overlapsWithOffset(player, offsetX, offsetY)) 
			{
				player.knockbackX = enemy.velocityX;
				player.knockbackY = enemy.velocityY;
				GameCanvas.moveTimer = GameConfig.moveTimerStart; // Reset move timer
				GameCanvas.showHitEffect = true; // Enable flashing effect
				player.active = true; // Set movement state
				// Kind 2 costs two levels and kind 1 costs one.
				player.level -= enemy.kind;  // Reduce player's level based on enemy kind
				// Puts the bomb on the enemy's edge facing the player. With enemy.x 100, width 20
				// and the player to the left, bomb x is 90.
				if (player.x < enemy.x)
				{
					GameCanvas.bombSprite.x = enemy.x - enemy.width / 2;
				}
				else if (player.x >= enemy.x)
				{
					GameCanvas.bombSprite.x = enemy.x + enemy.width / 2;
				}
					
				if (player.y < enemy.y)
				{
					GameCanvas.bombSprite.y = enemy.y - enemy.height / 2;
				}
				else if (player.y >= enemy.y)
				{
					GameCanvas.bombSprite.y = enemy.y + enemy.height / 2;
				}
				// Assign a sequence of frames based on enemy kind
				if (enemy.kind == 2)
				{
					int kaboom[] = {0, 1, 2, 3, 4};  // First sequence
					GameCanvas.bombSprite.frames = kaboom;  // Set frames to sequence A
				}
				else if (enemy.kind == 1)
				{
					int booh[] = {0, 1, 3, 1, 0};  // Second sequence
					GameCanvas.bombSprite.frames = booh;  // Set frames to sequence B
				}
				// Check if the player has no level left
				if (player.level <= 0) 
				{
					GameConfig.endTime = System.currentTimeMillis(); // Record game over time
					GameCanvas.loading = true;
					GameCanvas.showDialog = true;
				}
				// Adjust player position to be within bounds
				if (player.x > GameCanvas.maxX) 
				{
					player.x = GameCanvas.maxX;
				} 
				else if (player.x < GameCanvas.minX) 
				{
					player.x = GameCanvas.minX;
				}
				if (player.y > GameCanvas.maxY) 
				{
					player.y = GameCanvas.maxY;
				} 
				else if (player.y < GameCanvas.minY) 
				{
					player.y = GameCanvas.minY;
				}
				player.speed = GameConfig.playerSpeed; // Set player speed to configured value
				GameCanvas.updatePlayerFrames(); // Update player frames
				
				enemy.spawnRandom(); // Move enemy to a random position
				// Delay thread after hit
				try
				{
					// Blocks the calling thread for hitDelay ms. An interrupt only cuts the pause
					// short.
					Thread.sleep(GameConfig.hitDelay);
				}
				catch (Exception e)
				{
				}
				break;
			}
		}
	}

	public void steer(EnemySprite enemy, Player player)
	{
		enemy.setPosition(enemy.x + offsetX, enemy.y + offsetY);
		
		int playerY = player.y;
		int enemyY = enemy.y;
		int moveRange = 11;
		// maxVel is 5, so each velocity is 0..10 minus 5, giving -5..5.
		int maxVel = (moveRange - 1) / 2;
		int velX = 0, velY = 0;
		int diffY = enemyY - playerY;

			// State 1: halt and show the idle frames.
		if (enemy.state == 1)
		{
			// State 1 becomes idle state 0 and waits 12 frames before the block below can run.
			enemy.step = 12;

			if (diffY > 0)
			{
				enemy.frames = new int[] {6 , 6 , 7 , 7 , 8 , 8 , 6 , 6 , 7 , 7 , 8 , 8};
				enemy.setVelocity(0 , 0);
			}
			else
			{
				enemy.frames = new int[] {15 , 15 , 16 , 16 , 17 , 17 , 15 , 15 , 16 , 16 , 17 , 17};
				enemy.setVelocity(0 , 0);
			}

			enemy.state = 0;
		}

		if (enemy.step <= 0 && enemy.state == 0)
		{
				// Prevent zero velocity.
			while (velX == 0 || velY == 0)
			{
				velX = (random.nextInt() >>> 1) % moveRange - maxVel;
				velY = (random.nextInt() >>> 1) % moveRange - maxVel;
			}

				// Randomize the spawn timer in mode 1.
			if (GameConfig.mode == 1)
			{
				// spawnTimer is spawnBase..spawnBase+300.
				enemy.spawnTimer = (random.nextInt() >>> 1) % 301 + GameConfig.spawnBase;
			}

			enemy.setVelocity(velX , velY);
			if (velY > 0)
			{
				enemy.frames = new int[] {34 , 35 , 36 , 37};
			}
			else
			{
				enemy.frames = new int[] {34 , 35 , 36 , 37};
			}
			enemy.state = 2;
		} 

    enemy.setPosition(enemy.x - offsetX , enemy.y - offsetY);
	}

    // Check hits on enemies and add the score
	public void resolveHits(Sprite player , int direction)
	{
		int enemyDirection ,knockouts = 0 ,points = 0 ;

		for (int i = 0 ; i < enemies.length ; i++)
		{
			EnemySprite enemy = enemies[i];
			enemyDirection = enemy.direction;

			if (enemy.isInAttackBox(player , offsetX , offsetY , direction))
			{
				// The first contact while not flashing starts the flash. Enemies in range while
				// the flash is on are counted at once.
				if (!GameCanvas.flashing && enemy.state == 2
					&& enemy.collidesWithPlayer(player , offsetX , offsetY))
				{
					GameCanvas.flashing = true;

					if (enemy.kind == 1)
					{
						GameCanvas.flashX = enemy.x - 43 + offsetX;
						GameCanvas.flashY = enemy.y - 15 + offsetY;
						GameConfig.kills1++;
						points += GameConfig.points1;
					}
					else if (enemy.kind == 2)
					{
						GameCanvas.flashX = enemy.x - 39 + offsetX;
						GameCanvas.flashY = enemy.y - 11 + offsetY;
						GameConfig.kills2++;
						points += GameConfig.points2;
					}
					else if (enemy.kind == 3)
					{
						GameCanvas.flashX = enemy.x - 35 + offsetX;
						GameCanvas.flashY = enemy.y - 7 + offsetY;
						GameConfig.kills3++;
						points += GameConfig.points3;
					}

					enemy.turning = true;
					enemy.spawnRandom();
					continue;
				}
				else if (GameCanvas.flashing)
				{
					if (enemy.kind == 1)
					{
						GameConfig.kills1++;
						points += GameConfig.points1;
					}
					else if (enemy.kind == 2)
					{
						GameConfig.kills2++;
						points += GameConfig.points2;
					}
					else if (enemy.kind == 3)
					{
						GameConfig.kills3++;
						points += GameConfig.points3;
					}

					enemy.turning = true;
					enemy.spawnRandom();
				}
				else if (enemy.state > 0 && !enemy.turning)
				{
					knockouts++;
					enemy.turning = true;
					enemy.setVelocity(0 , 0);
					if (enemy.kind == 1)
					{
						GameConfig.kills1++;
						points += GameConfig.points1;
					}
					else if (enemy.kind == 2)
					{
						GameConfig.kills2++;
						points += GameConfig.points2;
					}
					else if (enemy.kind == 3)
					{
						GameConfig.kills3++;
						points += GameConfig.points3;
					}
					// Picks the defeat frames from the enemy's travel direction.
					if (enemyDirection == Sprite.DIR_UP)
					{
						enemy.frames = new int[] {3 , 0 , 3 , 0 , 4 , 5};
					}
					else
					if (enemyDirection == Sprite.DIR_DOWN)
					{
						enemy.frames = new int[] {12 , 9 , 12 , 9 , 13 , 14};
					}
					else if (enemyDirection == Sprite.DIR_LEFT)
					{
						enemy.frames = new int[] {31 , 28 , 31 , 28 , 32 , 33};
					}
					else if (enemyDirection == Sprite.DIR_RIGHT)
					{
						enemy.frames = new int[] {21 , 18 , 21 , 18 , 22 , 23};
					}
				}
			}
		}
		
		GameCanvas.effectState = knockouts;
		if (knockouts > 1 && !GameCanvas.flashing && GameConfig.mode != 2)
		{
			// Multiplier is hits minus one. Three hits worth 10 each add 2 × 30 = 60. A single hit
			// adds nothing here.
			GameConfig.comboScore += (GameCanvas.effectState - 1) * points;
		}
		else if (GameCanvas.flashing)
		{
			// During a flash, points are multiplied by 10.
			GameConfig.comboScore += 10 * points;
		}
	}
	
	// Update and draw each enemy with random delays
    public void updateAndDraw(Graphics g) 
	{
        for (int i = 0; i < enemies.length; i++) 
		{
            EnemySprite enemy = enemies[i];
			
			// Handle state changes if enemy is active
			if (enemy.state == 2)
			{			
                // Modify speed with delay based on stage
				if (GameConfig.level == 4 || GameConfig.level == 5) 
				{
					stateDelay--;
					if (stateDelay <= 0) 
					{
						stateDelay = (random.nextInt() >>> 1) % 100 + GameConfig.stateDelayBase; 
						enemy.speedFactor = (random.nextInt() >>> 1) % 3;  // Random speed adjustment
					}
				}

				// Modify movement with delay based on stage
				if (GameConfig.level == 3 || GameConfig.level == 5) 
				{
					moveDelay--;
					if (moveDelay <= 0) 
					{
						// moveDelayRange must be positive or the modulo throws.
						moveDelay = (random.nextInt() >>> 1) % GameConfig.moveDelayRange;
						// Without the shift these can be negative, giving
						// -(velocityRange-1)..velocityRange-1. The loop below ends only if
						// velocityRange is at least 2.
						enemy.velocityX = random.nextInt() % GameConfig.velocityRange;
						enemy.velocityY = random.nextInt() % GameConfig.velocityRange;
						while (enemy.velocityX == 0 || enemy.velocityY == 0)
						{
							enemy.velocityX = random.nextInt() % GameConfig.velocityRange;
							enemy.velocityY = random.nextInt() % GameConfig.velocityRange;
						}
					}
				}
			}
					
			// Apply velocity to enemy movement
			for (int j = 0; j < enemy.speedFactor; j++) 
			{
				enemy.move(enemy.velocityX, enemy.velocityY);
			}
			if (enemy.speedFactor == 0) 
			{
				enemy.speedFactor = -1;
			} 
			else if (enemy.speedFactor == -1) 
			{
				enemy.move(enemy.velocityX, enemy.velocityY);
				enemy.speedFactor = 0; // Alternate between resting and moving
			}
			enemy.nextFrame();

			// Draw enemy sprite
			enemy.drawClipped(g);
				
			// Turn around when touching the player, count down removal when turning
			if (enemy.state > 0)
			{				
				if (enemy.overlapsWithOffset(player, offsetX, offsetY) && GameConfig.mode == 1 && enemy.state != 2)
				{
				
					int turnSpeed = 0; 
					if (enemy.kind == 1)
					{
						turnSpeed = GameConfig.turnSpeed1;
					} 
					else if (enemy.kind == 2)
					{
						turnSpeed = GameConfig.turnSpeed2;
					} 
					else if (enemy.kind == 3)
					{
						turnSpeed = GameConfig.turnSpeed3;
					}
					turnAround(enemy, turnSpeed);
				}
				// A turning enemy spends its lives as a frame countdown and then respawns.
				if (enemy.lives > 0 && enemy.turning)
					enemy.lives--;
				else if (enemy.lives <= 0 && enemy.turning)
					enemy.spawnRandom();
			}
			bounceAtEdges(enemy);
			// Steering waits for step to expire. Values of 520 or more are never counted down.
			if (enemy.step <= 0 && enemy.state < 2 && !enemy.turning) 
				steer(enemy , player);
			else if (enemy.step > 0 && enemy.step < 520)
				enemy.step--;
			if (GameConfig.mode == 1)
			{
				// spawnTimer values of 520 or more are likewise never counted down.
				if (enemy.spawnTimer <= 0 && !enemy.turning && (enemy.state == 2 || enemy.state == 0)) 
				reposition(enemy , player);
			else if (enemy.spawnTimer > 0 && enemy.spawnTimer < 520)
				enemy.spawnTimer--;
			}
        }
    }

    // Singleton instance retrieval
    public static EnemyManager getInstance(Image[] images, String[] labels, int screenW, int screenH, int mapW, int mapH, int version) 
	{
        // Arguments of later calls are ignored once the instance exists.
        if (instance == null) 
		{
            instance = new EnemyManager(images, labels, screenW, screenH, mapW, mapH, version);
        }
        return instance;
    }

	// Returns true if the enemy collides with the background.
	public boolean isOverlapping(EnemySprite enemy)
	{
		boolean result = false;
		enemy.setPosition(enemy.x + offsetX , enemy.y + offsetY);
		if (GameCanvas.background.checkCollision(enemy , false))
		{
			result = true;
		}
		enemy.setPosition(enemy.x - offsetX , enemy.y - offsetY);
		return result;
	}
	
	// Spawn positions alternate between top/bottom and left/right sides
    public void spawnEnemies() 
	{
        int startStep;
        boolean alignYAxis = true; // Switches alignment for each enemy
        boolean topNext = true; // Alternates top and bottom for Y-axis enemies
        boolean leftNext = true; // Alternates left and right for X-axis enemies

		// enemies refers to the same array as enemySprites, so changes through either are shared.
		enemies = enemySprites; // Update the reference to the current enemySprites

        for (int i = 0; i < enemies.length; i++) 
		{
            EnemySprite enemy = enemies[i];
            
            // Generate a random step value for positioning variation
            startStep = 1;
            // In mode 1, start steps are staggered across 0..initialStepRange-1. Other modes start
            // at step 1 in state 0.
            if (GameConfig.mode == 1)
				startStep = (random.nextInt() >>> 1) % GameConfig.initialStepRange;
			else
				enemy.state = 0;

			// Spawn sides cycle by index: top, left, bottom, right, then repeat.
			if (alignYAxis) 
			{ // Y-axis alignment for enemies
				if (topNext) 
				{
					// x is 30..146 and y is -98..-30. Both stay inside the -99/281 limits of
					// bounceAtEdges, so a new enemy is not respawned at once.
					enemy.setPosition((random.nextInt() >>> 1) % 117 + 30, -(((random.nextInt() >>> 1) % 69)+ 30));// Top, above 0
					enemy.setVelocity(0, 1); // Move down
					enemy.frames = new int[] {9 , 10 , 11};
					enemy.direction = Sprite.DIR_DOWN;
					enemy.step = startStep;
					topNext = false;
				} 
				else
				{
					// y is 212..280, just inside the 281 limit.
					enemy.setPosition((random.nextInt() >>> 1) % 117 + 30, ((random.nextInt() >>> 1) % 69) + 212); // Bottom
					enemy.setVelocity(0, -1); // Move up
					enemy.frames = new int[] {0 , 1 , 2};
					enemy.direction = Sprite.DIR_UP;
					enemy.step = startStep;
					topNext = true;
				}
				alignYAxis = false; // Switch to X-axis next
			} 
            else 
			{ // X-axis alignment for enemies
				if (leftNext) 
				{
					enemy.setPosition(-((random.nextInt() >>> 1) % 69 + 30), (random.nextInt() >>> 1) % 117 + 30); // Left, beyond 0
					enemy.setVelocity(1, 0); // Move right
					enemy.frames = new int[] {18 , 19 , 20};
					enemy.direction = Sprite.DIR_RIGHT;
					enemy.step = startStep;
					leftNext = false;
				} 
				else 
				{
					enemy.setPosition(((random.nextInt() >>> 1) % 69) + 212, (random.nextInt() >>> 1) % 117 + 30); // Right
					enemy.setVelocity(-1, 0); // Move left
					enemy.frames = new int[] {28 , 29 , 30};
					enemy.direction = Sprite.DIR_LEFT;
					enemy.step = startStep;
					leftNext = true;
				}
				alignYAxis = true; // Switch to Y-axis next
			}
        }
    }

	// Returns true if a collided, non-active enemy overlaps the player.
	public boolean hasNearbyTarget(Player player)
	{
		boolean result = false;

		for (int i = 0; i < enemies.length; i++)
		{
			EnemySprite enemy = enemies[i];

			// Only enemies that are not active (state other than 2) count.
			if (enemy.collided
				&& enemy.overlapsWithOffset(player , offsetX , offsetY) && enemy.state != 2)
			{
				result = true;
				break;
			}
		}

		return result;
	}
	
    // Position adjustment method
	public void reposition(EnemySprite enemy, Player player)
	{
		// Holds off steering for 333 frames.
		enemy.step = 333;
		enemy.setPosition(enemy.x + offsetX , enemy.y + offsetY);

		int enemyY = enemy.y;
		int playerY = player.y;
		int diffY = enemyY - playerY;

		if (enemy.state == 2)
		{
			// The enemy idles for 6 frames as spawnTimer counts down. A later call then respawns
			// it.
			enemy.spawnTimer = 6;

			if (diffY > 0)
			{
				enemy.frames = new int[] {8 , 7 , 6 , 8 , 7 , 6};
				enemy.setVelocity(0 , 0);
			}
			else
			{
				enemy.frames = new int[] {17 , 16 , 15 , 17 , 16 , 15};
				enemy.setVelocity(0 , 0);
			}

			enemy.state = 0;
		}

		if (enemy.spawnTimer <= 0 && enemy.state == 0)
		{
			enemy.respawn();
		} 

    	enemy.setPosition(enemy.x - offsetX , enemy.y - offsetY);
	}
	
    // Method to handle edge bounce with constraints
	public void bounceAtEdges(EnemySprite enemy)
	{
		int velX = 0 , velY = 0;

		// The playfield margin is -99..281. Active enemies get a new inward velocity (1..5 on the
		// hit axis, -5..5 on the other, neither zero), and others respawn.
		if (enemy.x < -99)
		{
			if (enemy.state == 2)
			{// Hit left side.
				while(velX == 0 || velY == 0)
				{
				velX = (random.nextInt() >>> 1) % 5 + 1;
				velY = (random.nextInt() >>> 1) % 11 - 5;
				}

				enemy.setVelocity(velX , velY);
			}
			else
			{
				enemy.spawnRandom();
			}
		}
		else if (enemy.x > 281)
		{
			if (enemy.state == 2)
			{// Hit right side.
				while(velX == 0 || velY == 0)
				{
				velX = -((random.nextInt() >>> 1) % 5 + 1);
				velY = (random.nextInt() >>> 1) % 11 - 5;
				}

				enemy.setVelocity(velX , velY);
			}
			else
			{
				enemy.spawnRandom();
			}
		}
		else
		if (enemy.y < -99)
		{
			if (enemy.state == 2)
			{// Hit top side.
				while(velX == 0 || velY == 0)
				{
				velX = (random.nextInt() >>> 1) % 11 - 5;
				velY = (random.nextInt() >>> 1) % 5 + 1;
				}

				enemy.setVelocity(velX , velY);
			}
			else
			{
				enemy.spawnRandom();
			}
		}
		else if (enemy.y > 281)
		{
			if (enemy.state == 2)
			{// Hit bottom side.
				while(velX == 0 || velY == 0)
				{
				velX = (random.nextInt() >>> 1) % 11 - 5;
				velY = -((random.nextInt() >>> 1) % 5 + 1);
				}

				enemy.setVelocity(velX , velY);
			}
			else
			{
				enemy.spawnRandom();
			}
		}
	}
	
	public void turnAround(EnemySprite enemy, int speed)
	{
        // Any direction other than these four leaves the enemy unchanged.
        int movement = (enemy.direction);
        
        if (movement == Sprite.DIR_UP)
		{ 
			enemy.setVelocity(0, speed); // Turn down
			enemy.frames = new int[] {9 , 10 , 11};
			enemy.direction = Sprite.DIR_DOWN;
        } 
		else if (movement == Sprite.DIR_DOWN)
		{
            enemy.setVelocity(0, -speed); // Turn up
			enemy.frames = new int[] {0 , 1 , 2};
			enemy.direction = Sprite.DIR_UP;
        } 
		else if (movement == Sprite.DIR_LEFT)
		{ 
            enemy.setVelocity(speed, 0); // Turn right
			enemy.frames = new int[] {18 , 19 , 20};
			enemy.direction = Sprite.DIR_RIGHT;
        } 
		else if (movement == Sprite.DIR_RIGHT)
		{
            enemy.setVelocity(-speed, 0); // Turn left
			enemy.frames = new int[] {28 , 29 , 30};
			enemy.direction = Sprite.DIR_LEFT;
        }
    }
}
