/*
 * Defines fixed int arrays of attribute resource ids and nothing else, with no methods and no
 * state beyond these constants. A caller hands one array to a styled-attribute read and gets each
 * value back at the position its id holds in that array. An id's index here is therefore the index
 * used to fetch it, and the same id can have different indexes in different arrays. Every array
 * lists its ids in ascending order, so the eight-digit ids always come before the ten-digit ones.
 * The fields are final, but the arrays they point to are shared and their elements can still be
 * overwritten, which would change them for every reader.
 */
package unnamed;

/** Arrays of attribute resource ids, each read together as one styled attribute set. */
public final class AttributeIds {
  /**
   * Nine ids, so a read with this set yields values at indexes 0 to 8, with 2130970024 last at
   * index 8. Inserting an id at its ascending position pushes every later id, and the index used
   * to read it, up by one.
   */
  public static final int[] attrIdSet1 = new int[] {
    2130969159, 
    2130969160, 
    2130969175, 
    2130969196, 
    2130969197, 
    2130969673, 
    2130969674, 
    2130969675, 
    2130970024
  };
  /**
   * Twenty-nine ids at indexes 0 to 28. The six consecutive ids 2130968895 to 2130968900 sit at
   * indexes 3 to 8, and 2130968993 is at index 12. That same id has other positions in other
   * arrays, so its index must be taken from the array actually used.
   */
  public static final int[] attrIdSet2 = new int[] {
    2130968649, 
    2130968656, 
    2130968657, 
    2130968895, 
    2130968896, 
    2130968897, 
    2130968898, 
    2130968899, 
    2130968900, 
    2130968941, 
    2130968960, 
    2130968961, 
    2130968993, 
    2130969117, 
    2130969125, 
    2130969131, 
    2130969132, 
    2130969136, 
    2130969150, 
    2130969176, 
    2130969304, 
    2130969570, 
    2130969621, 
    2130969629, 
    2130969630, 
    2130969814, 
    2130969818, 
    2130969954, 
    2130969968
  };
  /**
   * A single id, read back at index 0; the same id also leads attrIdSet52, attrIdSet85 and
   * attrIdSet122, each at index 0.
   */
  public static final int[] attrIdSet3 = new int[] {
    16842931
  };
  /**
   * One id at index 0. It also opens attrIdSet31 but sits at index 11 in attrIdSet47, so each
   * array keeps its own positions.
   */
  public static final int[] attrIdSet4 = new int[] {
    16843071
  };
  /**
   * Holds no ids, so a read with this set produces no values and has no valid index to look up.
   */
  public static final int[] attrIdSet5 = new int[] {
  };
  /**
   * Six ids, five of them shared with attrIdSet2 but at other positions. For example, 2130969818
   * is index 4 here and index 26 there, because attrIdSet2 has twenty-six smaller ids ahead of it
   * against four here.
   */
  public static final int[] attrIdSet6 = new int[] {
    2130968649, 
    2130968656, 
    2130968812, 
    2130969117, 
    2130969818, 
    2130969968
  };
  /**
   * Two ids, read at indexes 0 and 1.
   */
  public static final int[] attrIdSet7 = new int[] {
    2130969026, 
    2130969157
  };
  /**
   * Eight ids. The one eight-digit id, 16842994, comes first because the list is ascending, which
   * leaves the seven ten-digit ids at indexes 1 to 7.
   */
  public static final int[] attrIdSet8 = new int[] {
    16842994, 
    2130968722, 
    2130968725, 
    2130969292, 
    2130969293, 
    2130969566, 
    2130969701, 
    2130969711
  };
  /**
   * Six ids with the same values in the same order as attrIdSet151. The two are still separate
   * array objects, so a write to an element of one leaves the other unchanged.
   */
  public static final int[] attrIdSet9 = new int[] {
    16843036, 
    16843156, 
    16843157, 
    16843158, 
    16843532, 
    16843533
  };
  /**
   * Two ids; 16843161 is index 1 here but index 0 in attrIdSet11, and it is the only entry of
   * attrIdSet152.
   */
  public static final int[] attrIdSet10 = new int[] {
    16842960, 
    16843161
  };
  /**
   * Four ids, the last three being the consecutive values 16843849 to 16843851 at indexes 1 to 3.
   */
  public static final int[] attrIdSet11 = new int[] {
    16843161, 
    16843849, 
    16843850, 
    16843851
  };
  /**
   * Nine ids: three eight-digit ones at indexes 0 to 2, then 2130968993 at index 3 and five more
   * up to 2130969804 at index 8.
   */
  public static final int[] attrIdSet12 = new int[] {
    16842964, 
    16843919, 
    16844096, 
    2130968993, 
    2130969027, 
    2130969280, 
    2130969281, 
    2130969282, 
    2130969804
  };
  /**
   * Four ids at indexes 0 to 3, in two adjacent pairs.
   */
  public static final int[] attrIdSet13 = new int[] {
    2130969795, 
    2130969796, 
    2130969800, 
    2130969801
  };
  /**
   * Three consecutive ids, 2130969275 to 2130969277, at indexes 0 to 2.
   */
  public static final int[] attrIdSet14 = new int[] {
    2130969275, 
    2130969276, 
    2130969277
  };
  /**
   * Empty like attrIdSet5, so reading with it gives back no values.
   */
  public static final int[] attrIdSet15 = new int[] {
  };
  /**
   * Four ids; the single eight-digit id 16843033 holds index 0, and the rest follow in ascending
   * order.
   */
  public static final int[] attrIdSet16 = new int[] {
    16843033, 
    2130969726, 
    2130969951, 
    2130969952
  };
  /**
   * Four ids; 16843074 at index 0 here appears at index 2 in attrIdSet154, after two smaller ids
   * there.
   */
  public static final int[] attrIdSet17 = new int[] {
    16843074, 
    2130969945, 
    2130969946, 
    2130969947
  };
  /**
   * Seven ids, every one of them eight-digit, at indexes 0 to 6.
   */
  public static final int[] attrIdSet18 = new int[] {
    16842804, 
    16843117, 
    16843118, 
    16843119, 
    16843120, 
    16843666, 
    16843667
  };
  /**
   * Twenty-two ids. The last four, 2130969096, 2130969105, 2130969870 and 2130969921, sit at
   * indexes 16, 17, 20 and 21 here. In attrIdSet158 they sit at indexes 12 to 15, where no other
   * id lies between them.
   */
  public static final int[] attrIdSet19 = new int[] {
    16842804, 
    2130968640, 
    2130968641, 
    2130968642, 
    2130968643, 
    2130968644, 
    2130968973, 
    2130968974, 
    2130968975, 
    2130968976, 
    2130968978, 
    2130968979, 
    2130968980, 
    2130968981, 
    2130968997, 
    2130969060, 
    2130969096, 
    2130969105, 
    2130969206, 
    2130969284, 
    2130969870, 
    2130969921
  };
  /**
   * The largest set here, with 127 ids: two eight-digit ones at indexes 0 and 1, followed by 125
   * ten-digit ones. Its runs of consecutive ids break in places; for example, 2130968590 is
   * followed by 2130968592. Positions therefore cannot be worked out from differences between ids
   * and must be counted in the array.
   */
  public static final int[] attrIdSet20 = new int[] {
    16842839, 
    16842926, 
    2130968578, 
    2130968579, 
    2130968580, 
    2130968581, 
    2130968582, 
    2130968583, 
    2130968584, 
    2130968585, 
    2130968586, 
    2130968587, 
    2130968588, 
    2130968589, 
    2130968590, 
    2130968592, 
    2130968593, 
    2130968594, 
    2130968595, 
    2130968596, 
    2130968597, 
    2130968598, 
    2130968599, 
    2130968600, 
    2130968601, 
    2130968602, 
    2130968603, 
    2130968604, 
    2130968605, 
    2130968606, 
    2130968607, 
    2130968608, 
    2130968609, 
    2130968610, 
    2130968615, 
    2130968617, 
    2130968618, 
    2130968619, 
    2130968620, 
    2130968638, 
    2130968695, 
    2130968714, 
    2130968715, 
    2130968716, 
    2130968717, 
    2130968718, 
    2130968727, 
    2130968728, 
    2130968756, 
    2130968767, 
    2130968825, 
    2130968826, 
    2130968827, 
    2130968829, 
    2130968830, 
    2130968831, 
    2130968832, 
    2130968857, 
    2130968859, 
    2130968881, 
    2130968910, 
    2130968957, 
    2130968958, 
    2130968959, 
    2130968963, 
    2130968968, 
    2130968986, 
    2130968987, 
    2130968990, 
    2130968991, 
    2130968992, 
    2130969131, 
    2130969147, 
    2130969288, 
    2130969289, 
    2130969290, 
    2130969291, 
    2130969294, 
    2130969295, 
    2130969296, 
    2130969297, 
    2130969298, 
    2130969299, 
    2130969300, 
    2130969301, 
    2130969302, 
    2130969599, 
    2130969600, 
    2130969601, 
    2130969620, 
    2130969622, 
    2130969637, 
    2130969639, 
    2130969640, 
    2130969641, 
    2130969661, 
    2130969664, 
    2130969671, 
    2130969672, 
    2130969723, 
    2130969724, 
    2130969835, 
    2130969893, 
    2130969895, 
    2130969896, 
    2130969897, 
    2130969899, 
    2130969900, 
    2130969901, 
    2130969902, 
    2130969910, 
    2130969911, 
    2130969971, 
    2130969972, 
    2130969974, 
    2130969975, 
    2130970022, 
    2130970034, 
    2130970035, 
    2130970036, 
    2130970037, 
    2130970038, 
    2130970039, 
    2130970040, 
    2130970041, 
    2130970042, 
    2130970043
  };
  /**
   * Twenty-seven ids, including the consecutive run 2130968660 to 2130968664 at indexes 2 to 6
   * before the gap where 2130968665 would be.
   */
  public static final int[] attrIdSet21 = new int[] {
    2130968637, 
    2130968650, 
    2130968660, 
    2130968661, 
    2130968662, 
    2130968663, 
    2130968664, 
    2130968666, 
    2130968667, 
    2130968668, 
    2130968669, 
    2130968670, 
    2130968671, 
    2130968672, 
    2130968673, 
    2130968674, 
    2130968675, 
    2130968676, 
    2130969133, 
    2130969134, 
    2130969205, 
    2130969460, 
    2130969464, 
    2130969576, 
    2130969578, 
    2130970019, 
    2130970020
  };
  /**
   * Nine consecutive ids, 2130968788 to 2130968796, so here an id's index equals the id minus
   * 2130968788. That shortcut fails in any array with a gap.
   */
  public static final int[] attrIdSet22 = new int[] {
    2130968788, 
    2130968789, 
    2130968790, 
    2130968791, 
    2130968792, 
    2130968793, 
    2130968794, 
    2130968795, 
    2130968796
  };
  /**
   * Ten ids: one eight-digit id at index 0 and nine ten-digit ones at indexes 1 to 9.
   */
  public static final int[] attrIdSet23 = new int[] {
    16843065, 
    2130969122, 
    2130969151, 
    2130969156, 
    2130969503, 
    2130969693, 
    2130969695, 
    2130969983, 
    2130969986, 
    2130969993
  };
  /**
   * One id, read at index 0. The neighbouring values 2130969024 and 2130969026 belong to
   * attrIdSet127 and attrIdSet7, so adjacent ids need not share a set.
   */
  public static final int[] attrIdSet24 = new int[] {
    2130969025
  };
  /**
   * Seventeen ids; 2130968993 is index 2 here, and the seven consecutive ids 2130969045 to
   * 2130969051 fill indexes 3 to 9.
   */
  public static final int[] attrIdSet25 = new int[] {
    2130968616, 
    2130968658, 
    2130968993, 
    2130969045, 
    2130969046, 
    2130969047, 
    2130969048, 
    2130969049, 
    2130969050, 
    2130969051, 
    2130969126, 
    2130969500, 
    2130969569, 
    2130969591, 
    2130969593, 
    2130969594, 
    2130969647
  };
  /**
   * Five ids. Its last two, 2130969680 and 2130969688, make up the whole of attrIdSet104 and also
   * close attrIdSet121, attrIdSet142 and attrIdSet148.
   */
  public static final int[] attrIdSet26 = new int[] {
    16843072, 
    2130968887, 
    2130969169, 
    2130969680, 
    2130969688
  };
  /**
   * Twenty-four ids. Its first five match the first five of attrIdSet142 in the same order, so
   * those ids share indexes 0 to 4 in both sets; from index 5 on the two differ.
   */
  public static final int[] attrIdSet27 = new int[] {
    16843039, 
    16843040, 
    16843840, 
    2130968658, 
    2130968683, 
    2130968684, 
    2130968685, 
    2130968686, 
    2130968687, 
    2130968689, 
    2130968690, 
    2130968691, 
    2130968692, 
    2130969112, 
    2130969406, 
    2130969407, 
    2130969408, 
    2130969591, 
    2130969593, 
    2130969594, 
    2130969598, 
    2130969680, 
    2130969688, 
    2130969692
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet28 = new int[] {
    2130968621
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet29 = new int[] {
    2130968738, 
    2130969702
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet30 = new int[] {
    2130969636, 
    2130969691
  };
  /**
   * Thirteen ids: 16843071 and 16843072 at indexes 0 and 1, then ten-digit ids. Those skip
   * 2130968745, 2130968903 and 2130968906, so 2130968907 lands at index 12.
   */
  public static final int[] attrIdSet31 = new int[] {
    16843071, 
    16843072, 
    2130968742, 
    2130968743, 
    2130968744, 
    2130968746, 
    2130968747, 
    2130968748, 
    2130968901, 
    2130968902, 
    2130968904, 
    2130968905, 
    2130968907
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet32 = new int[] {
    2130968750
  };
  /**
   * Four ids: one eight-digit id, then three consecutive ids, 2130968753 to 2130968755, at indexes
   * 1 to 3.
   */
  public static final int[] attrIdSet33 = new int[] {
    16843016, 
    2130968753, 
    2130968754, 
    2130968755
  };
  /**
   * Forty-two ids: seven eight-digit ones at indexes 0 to 6, then thirty-five ten-digit ones
   * ending with 2130969923 at index 41.
   */
  public static final int[] attrIdSet34 = new int[] {
    16842804, 
    16842901, 
    16842904, 
    16842923, 
    16843039, 
    16843087, 
    16843237, 
    2130968759, 
    2130968760, 
    2130968764, 
    2130968765, 
    2130968768, 
    2130968769, 
    2130968770, 
    2130968772, 
    2130968773, 
    2130968774, 
    2130968775, 
    2130968776, 
    2130968777, 
    2130968778, 
    2130968783, 
    2130968784, 
    2130968785, 
    2130968787, 
    2130968805, 
    2130968806, 
    2130968807, 
    2130968808, 
    2130968809, 
    2130968810, 
    2130968811, 
    2130969009, 
    2130969123, 
    2130969137, 
    2130969141, 
    2130969649, 
    2130969680, 
    2130969688, 
    2130969698, 
    2130969912, 
    2130969923
  };
  /**
   * Seven ids; 2130969678 and 2130969713 are at indexes 4 and 6 here, but at indexes 2 and 3 in
   * attrIdSet95.
   */
  public static final int[] attrIdSet35 = new int[] {
    2130968758, 
    2130968779, 
    2130968780, 
    2130968781, 
    2130969678, 
    2130969712, 
    2130969713
  };
  /**
   * Six ten-digit ids at indexes 0 to 5.
   */
  public static final int[] attrIdSet36 = new int[] {
    2130968576, 
    2130969148, 
    2130969286, 
    2130969586, 
    2130969908, 
    2130969909
  };
  /**
   * Three ids; 2130969153, which falls between its first two, belongs to attrIdSet86 instead.
   */
  public static final int[] attrIdSet37 = new int[] {
    2130969152, 
    2130969154, 
    2130969155
  };
  /**
   * Eighteen ids, the first eight shared with attrIdSet39 at the same indexes 0 to 7. attrIdSet39
   * then inserts 2130969746, so 2130969757 is index 8 here and index 9 there.
   */
  public static final int[] attrIdSet38 = new int[] {
    2130969727, 
    2130969728, 
    2130969732, 
    2130969733, 
    2130969734, 
    2130969735, 
    2130969736, 
    2130969737, 
    2130969757, 
    2130969770, 
    2130969773, 
    2130969774, 
    2130969775, 
    2130969776, 
    2130969777, 
    2130969778, 
    2130969779, 
    2130969782
  };
  /**
   * Twenty-two ids. Unlike attrIdSet38 it lacks 2130969776 and adds 2130969746, 2130969780,
   * 2130969781, 2130969783 and 2130969784, ending with 2130969784 at index 21.
   */
  public static final int[] attrIdSet39 = new int[] {
    2130969727, 
    2130969728, 
    2130969732, 
    2130969733, 
    2130969734, 
    2130969735, 
    2130969736, 
    2130969737, 
    2130969746, 
    2130969757, 
    2130969770, 
    2130969773, 
    2130969774, 
    2130969775, 
    2130969777, 
    2130969778, 
    2130969779, 
    2130969780, 
    2130969781, 
    2130969782, 
    2130969783, 
    2130969784
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet40 = new int[] {
    2130968801, 
    2130968804
  };
  /**
   * Three ids; 2130969437 at index 1 here is the sole entry, at index 0, of attrIdSet130.
   */
  public static final int[] attrIdSet41 = new int[] {
    2130968802, 
    2130969437, 
    2130969679
  };
  /**
   * Twenty-four ids, with the consecutive run 2130969029 to 2130969036 at indexes 4 to 11.
   */
  public static final int[] attrIdSet42 = new int[] {
    2130968816, 
    2130968817, 
    2130968818, 
    2130968908, 
    2130969029, 
    2130969030, 
    2130969031, 
    2130969032, 
    2130969033, 
    2130969034, 
    2130969035, 
    2130969036, 
    2130969044, 
    2130969107, 
    2130969463, 
    2130969655, 
    2130969657, 
    2130969805, 
    2130969954, 
    2130969956, 
    2130969957, 
    2130969964, 
    2130969967, 
    2130969970
  };
  /**
   * Two consecutive ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet43 = new int[] {
    2130969219, 
    2130969220
  };
  /**
   * Seven ids at indexes 0 to 6, ending with the consecutive pair 2130970032 and 2130970033.
   */
  public static final int[] attrIdSet44 = new int[] {
    2130968647, 
    2130968693, 
    2130968694, 
    2130969059, 
    2130969652, 
    2130970032, 
    2130970033
  };
  /**
   * Five ids; 16843173 is at index 0 here and in attrIdSet72, but at index 2 in attrIdSet119.
   */
  public static final int[] attrIdSet45 = new int[] {
    16843173, 
    16843551, 
    16844359, 
    2130968622, 
    2130969201
  };
  /**
   * Four ids whose first two match the first two of attrIdSet99, so those read at indexes 0 and 1
   * in either set.
   */
  public static final int[] attrIdSet46 = new int[] {
    16843015, 
    2130968719, 
    2130968729, 
    2130968730
  };
  /**
   * One hundred nine ids, whose first thirteen match attrIdSet50 position for position.
   * attrIdSet50 then has 16843189 and 16843190, so 16843551 is index 13 here and index 15 there.
   * The run from 2130969221 to 2130969271 skips 2130969263. The list ends with 2130970023 at index
   * 108, an id attrIdSet50 lacks.
   */
  public static final int[] attrIdSet47 = new int[] {
    16842948, 
    16842960, 
    16842972, 
    16842996, 
    16842997, 
    16842999, 
    16843000, 
    16843001, 
    16843002, 
    16843039, 
    16843040, 
    16843071, 
    16843072, 
    16843551, 
    16843552, 
    16843553, 
    16843554, 
    16843555, 
    16843556, 
    16843557, 
    16843558, 
    16843559, 
    16843560, 
    16843701, 
    16843702, 
    16843770, 
    16843840, 
    2130968628, 
    2130968678, 
    2130968679, 
    2130968680, 
    2130968752, 
    2130968891, 
    2130968972, 
    2130969076, 
    2130969077, 
    2130969078, 
    2130969079, 
    2130969080, 
    2130969081, 
    2130969082, 
    2130969083, 
    2130969084, 
    2130969085, 
    2130969086, 
    2130969087, 
    2130969088, 
    2130969090, 
    2130969091, 
    2130969092, 
    2130969093, 
    2130969094, 
    2130969221, 
    2130969222, 
    2130969223, 
    2130969224, 
    2130969225, 
    2130969226, 
    2130969227, 
    2130969228, 
    2130969229, 
    2130969230, 
    2130969231, 
    2130969232, 
    2130969233, 
    2130969234, 
    2130969235, 
    2130969236, 
    2130969237, 
    2130969238, 
    2130969239, 
    2130969240, 
    2130969241, 
    2130969242, 
    2130969243, 
    2130969244, 
    2130969245, 
    2130969246, 
    2130969247, 
    2130969248, 
    2130969249, 
    2130969250, 
    2130969251, 
    2130969252, 
    2130969253, 
    2130969254, 
    2130969255, 
    2130969256, 
    2130969257, 
    2130969258, 
    2130969259, 
    2130969260, 
    2130969261, 
    2130969262, 
    2130969264, 
    2130969265, 
    2130969266, 
    2130969267, 
    2130969268, 
    2130969269, 
    2130969270, 
    2130969271, 
    2130969547, 
    2130969548, 
    2130969607, 
    2130969614, 
    2130969997, 
    2130969999, 
    2130970023
  };
  /**
   * Ninety ids, ending with 2130969274 at index 89. It shares many ids with attrIdSet47 but adds
   * the consecutive ids 16842965 to 16842969 near the start. As a result 16842972 is index 6 here
   * and index 2 there.
   */
  public static final int[] attrIdSet48 = new int[] {
    16842948, 
    16842965, 
    16842966, 
    16842967, 
    16842968, 
    16842969, 
    16842972, 
    16843039, 
    16843040, 
    16843071, 
    16843072, 
    16843699, 
    16843700, 
    16843840, 
    2130968678, 
    2130968679, 
    2130968680, 
    2130968752, 
    2130968888, 
    2130968891, 
    2130969076, 
    2130969077, 
    2130969078, 
    2130969079, 
    2130969080, 
    2130969081, 
    2130969082, 
    2130969083, 
    2130969084, 
    2130969085, 
    2130969086, 
    2130969087, 
    2130969088, 
    2130969090, 
    2130969091, 
    2130969092, 
    2130969093, 
    2130969094, 
    2130969213, 
    2130969221, 
    2130969222, 
    2130969223, 
    2130969224, 
    2130969225, 
    2130969226, 
    2130969227, 
    2130969228, 
    2130969229, 
    2130969230, 
    2130969231, 
    2130969232, 
    2130969233, 
    2130969234, 
    2130969235, 
    2130969236, 
    2130969237, 
    2130969238, 
    2130969239, 
    2130969240, 
    2130969241, 
    2130969242, 
    2130969243, 
    2130969244, 
    2130969245, 
    2130969246, 
    2130969247, 
    2130969248, 
    2130969249, 
    2130969250, 
    2130969251, 
    2130969252, 
    2130969253, 
    2130969254, 
    2130969255, 
    2130969256, 
    2130969257, 
    2130969258, 
    2130969259, 
    2130969260, 
    2130969261, 
    2130969262, 
    2130969264, 
    2130969265, 
    2130969266, 
    2130969267, 
    2130969268, 
    2130969269, 
    2130969270, 
    2130969271, 
    2130969274
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet49 = new int[] {
    2130968893, 
    2130969618
  };
  /**
   * One hundred eleven ids: those of attrIdSet47 plus 16843189, 16843190 and 2130968956, minus
   * 2130970023. It therefore ends with 2130969999 at index 110.
   */
  public static final int[] attrIdSet50 = new int[] {
    16842948, 
    16842960, 
    16842972, 
    16842996, 
    16842997, 
    16842999, 
    16843000, 
    16843001, 
    16843002, 
    16843039, 
    16843040, 
    16843071, 
    16843072, 
    16843189, 
    16843190, 
    16843551, 
    16843552, 
    16843553, 
    16843554, 
    16843555, 
    16843556, 
    16843557, 
    16843558, 
    16843559, 
    16843560, 
    16843701, 
    16843702, 
    16843770, 
    16843840, 
    2130968628, 
    2130968678, 
    2130968679, 
    2130968680, 
    2130968752, 
    2130968891, 
    2130968956, 
    2130968972, 
    2130969076, 
    2130969077, 
    2130969078, 
    2130969079, 
    2130969080, 
    2130969081, 
    2130969082, 
    2130969083, 
    2130969084, 
    2130969085, 
    2130969086, 
    2130969087, 
    2130969088, 
    2130969090, 
    2130969091, 
    2130969092, 
    2130969093, 
    2130969094, 
    2130969221, 
    2130969222, 
    2130969223, 
    2130969224, 
    2130969225, 
    2130969226, 
    2130969227, 
    2130969228, 
    2130969229, 
    2130969230, 
    2130969231, 
    2130969232, 
    2130969233, 
    2130969234, 
    2130969235, 
    2130969236, 
    2130969237, 
    2130969238, 
    2130969239, 
    2130969240, 
    2130969241, 
    2130969242, 
    2130969243, 
    2130969244, 
    2130969245, 
    2130969246, 
    2130969247, 
    2130969248, 
    2130969249, 
    2130969250, 
    2130969251, 
    2130969252, 
    2130969253, 
    2130969254, 
    2130969255, 
    2130969256, 
    2130969257, 
    2130969258, 
    2130969259, 
    2130969260, 
    2130969261, 
    2130969262, 
    2130969264, 
    2130969265, 
    2130969266, 
    2130969267, 
    2130969268, 
    2130969269, 
    2130969270, 
    2130969271, 
    2130969547, 
    2130969548, 
    2130969607, 
    2130969614, 
    2130969997, 
    2130969999
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet51 = new int[] {
    2130969200, 
    2130969803
  };
  /**
   * Seven ids; 2130969263, the id missing from the long runs in attrIdSet47 and attrIdSet83, is at
   * index 4 here.
   */
  public static final int[] attrIdSet52 = new int[] {
    16842931, 
    2130969216, 
    2130969217, 
    2130969218, 
    2130969263, 
    2130969272, 
    2130969273
  };
  /**
   * Nine ids: 2130968636, then the six consecutive ids 2130968935 to 2130968940 at indexes 1 to 6,
   * then 2130968942 and 2130968943 after a gap.
   */
  public static final int[] attrIdSet53 = new int[] {
    2130968636, 
    2130968935, 
    2130968936, 
    2130968937, 
    2130968938, 
    2130968939, 
    2130968940, 
    2130968942, 
    2130968943
  };
  /**
   * Six ids at indexes 0 to 5.
   */
  public static final int[] attrIdSet54 = new int[] {
    2130968630, 
    2130968739, 
    2130968740, 
    2130968741, 
    2130969468, 
    2130969508
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet55 = new int[] {
    2130969703
  };
  /**
   * Four ids; its first two, 2130968734 and 2130968735, sit at indexes 5 and 6 in attrIdSet90.
   */
  public static final int[] attrIdSet56 = new int[] {
    2130968734, 
    2130968735, 
    2130968950, 
    2130969585
  };
  /**
   * Eight ids at indexes 0 to 7; 2130968977 at index 4 is the value that the run in attrIdSet19
   * skips.
   */
  public static final int[] attrIdSet57 = new int[] {
    2130968634, 
    2130968635, 
    2130968677, 
    2130968824, 
    2130968977, 
    2130969111, 
    2130969722, 
    2130969925
  };
  /**
   * One id, 2130968993, read at index 0. The same id appears in many sets at varied positions, for
   * example index 1 in attrIdSet59, index 4 in attrIdSet63 and index 9 in attrIdSet94.
   */
  public static final int[] attrIdSet58 = new int[] {
    2130968993
  };
  /**
   * Seven ids, with 2130968993 at index 1.
   */
  public static final int[] attrIdSet59 = new int[] {
    2130968815, 
    2130968993, 
    2130969037, 
    2130969038, 
    2130969123, 
    2130969698, 
    2130969704
  };
  /**
   * Two consecutive ids; 2130968681 is index 0 both here and in attrIdSet64.
   */
  public static final int[] attrIdSet60 = new int[] {
    2130968681, 
    2130968682
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet61 = new int[] {
    2130969589
  };
  /**
   * Four ids at indexes 0 to 3.
   */
  public static final int[] attrIdSet62 = new int[] {
    2130968646, 
    2130969719, 
    2130969720, 
    2130970021
  };
  /**
   * Seventeen ids with one eight-digit id at index 0. 2130969680 and 2130969688 are at indexes 13
   * and 14 rather than last, because 2130969698 and 2130970013 follow them.
   */
  public static final int[] attrIdSet63 = new int[] {
    16842766, 
    2130968658, 
    2130968659, 
    2130968694, 
    2130968993, 
    2130969009, 
    2130969052, 
    2130969053, 
    2130969123, 
    2130969135, 
    2130969462, 
    2130969627, 
    2130969649, 
    2130969680, 
    2130969688, 
    2130969698, 
    2130970013
  };
  /**
   * One id at index 0, the same id that is the first entry of attrIdSet60.
   */
  public static final int[] attrIdSet64 = new int[] {
    2130968681
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet65 = new int[] {
    2130969187, 
    2130969285
  };
  /**
   * Seven consecutive ids, 2130969097 to 2130969103, at indexes 0 to 6.
   */
  public static final int[] attrIdSet66 = new int[] {
    2130969097, 
    2130969098, 
    2130969099, 
    2130969100, 
    2130969101, 
    2130969102, 
    2130969103
  };
  /**
   * Ten ids: five eight-digit ones at indexes 0 to 4 and five ten-digit ones. 2130969105 is index
   * 7 here, index 17 in attrIdSet19 and index 13 in attrIdSet158.
   */
  public static final int[] attrIdSet67 = new int[] {
    16844082, 
    16844083, 
    16844095, 
    16844143, 
    16844144, 
    2130969095, 
    2130969104, 
    2130969105, 
    2130969106, 
    2130970004
  };
  /**
   * Three ids at indexes 0 to 2.
   */
  public static final int[] attrIdSet68 = new int[] {
    16843017, 
    16843264, 
    2130969109
  };
  /**
   * Three ids. attrIdSet70 is this list without 16842960, so 16842961 is index 2 here but index 1
   * there.
   */
  public static final int[] attrIdSet69 = new int[] {
    16842755, 
    16842960, 
    16842961
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet70 = new int[] {
    16842755, 
    16842961
  };
  /**
   * Twelve eight-digit ids, ending with the consecutive run 16844048 to 16844051 at indexes 8 to
   * 11.
   */
  public static final int[] attrIdSet71 = new int[] {
    16843165, 
    16843166, 
    16843169, 
    16843170, 
    16843171, 
    16843172, 
    16843265, 
    16843275, 
    16844048, 
    16844049, 
    16844050, 
    16844051
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet72 = new int[] {
    16843173, 
    16844052
  };
  /**
   * Nine ids at indexes 0 to 8.
   */
  public static final int[] attrIdSet73 = new int[] {
    2130968624, 
    2130968713, 
    2130968909, 
    2130968930, 
    2130969588, 
    2130969650, 
    2130969651, 
    2130969653, 
    2130970026
  };
  /**
   * Eight ids, including 2130969596, which attrIdSet27 lacks although it has the others. As a
   * result 2130969598 is index 7 here.
   */
  public static final int[] attrIdSet74 = new int[] {
    2130969406, 
    2130969407, 
    2130969408, 
    2130969591, 
    2130969593, 
    2130969594, 
    2130969596, 
    2130969598
  };
  /**
   * Eighteen ids, starting with the ten consecutive ids 16843551 to 16843560 at indexes 0 to 9.
   * attrIdSet165 holds indexes 1 to 11 of this set at its own indexes 0 to 10.
   */
  public static final int[] attrIdSet75 = new int[] {
    16843551, 
    16843552, 
    16843553, 
    16843554, 
    16843555, 
    16843556, 
    16843557, 
    16843558, 
    16843559, 
    16843560, 
    16843770, 
    16843840, 
    2130968934, 
    2130969110, 
    2130969547, 
    2130969549, 
    2130969997, 
    2130969999
  };
  /**
   * Twenty ids. It drops 16843552 and 16843553 from the start of attrIdSet75, so 16843554 is index
   * 1 here and index 3 there. Its first sixteen ids match attrIdSet81 exactly, and only the four
   * trailing ids differ.
   */
  public static final int[] attrIdSet76 = new int[] {
    16843551, 
    16843554, 
    16843555, 
    16843556, 
    16843557, 
    16843558, 
    16843559, 
    16843560, 
    16843770, 
    16843840, 
    2130968934, 
    2130969110, 
    2130969547, 
    2130969549, 
    2130969997, 
    2130969999, 
    2130970028, 
    2130970029, 
    2130970030, 
    2130970031
  };
  /**
   * Empty, so there are no ids and no values to read.
   */
  public static final int[] attrIdSet77 = new int[] {
  };
  /**
   * Empty, so there are no ids and no values to read.
   */
  public static final int[] attrIdSet78 = new int[] {
  };
  /**
   * Empty, so there are no ids and no values to read.
   */
  public static final int[] attrIdSet79 = new int[] {
  };
  /**
   * Twelve ten-digit ids at indexes 0 to 11.
   */
  public static final int[] attrIdSet80 = new int[] {
    2130968934, 
    2130968972, 
    2130969110, 
    2130969198, 
    2130969549, 
    2130969607, 
    2130969609, 
    2130969610, 
    2130969611, 
    2130969612, 
    2130969714, 
    2130969997
  };
  /**
   * Twenty ids ending with 2130970027 to 2130970030, where attrIdSet76 ends with 2130970028 to
   * 2130970031. So 2130970028 is index 17 here and index 16 there.
   */
  public static final int[] attrIdSet81 = new int[] {
    16843551, 
    16843554, 
    16843555, 
    16843556, 
    16843557, 
    16843558, 
    16843559, 
    16843560, 
    16843770, 
    16843840, 
    2130968934, 
    2130969110, 
    2130969547, 
    2130969549, 
    2130969997, 
    2130969999, 
    2130970027, 
    2130970028, 
    2130970029, 
    2130970030
  };
  /**
   * Ten ids, ending with the consecutive run 2130970001 to 2130970003 at indexes 7 to 9.
   */
  public static final int[] attrIdSet82 = new int[] {
    2130969110, 
    2130969549, 
    2130969550, 
    2130969551, 
    2130969579, 
    2130969581, 
    2130969582, 
    2130970001, 
    2130970002, 
    2130970003
  };
  /**
   * Sixty-seven ids. Its run between 2130969221 and 2130969271 skips both 2130969252 and
   * 2130969263, so that run holds 49 entries instead of 51.
   */
  public static final int[] attrIdSet83 = new int[] {
    16842948, 
    16842996, 
    16842997, 
    16842999, 
    16843000, 
    16843001, 
    16843002, 
    16843701, 
    16843702, 
    2130968678, 
    2130968679, 
    2130968680, 
    2130968752, 
    2130968891, 
    2130969221, 
    2130969222, 
    2130969223, 
    2130969224, 
    2130969225, 
    2130969226, 
    2130969227, 
    2130969228, 
    2130969229, 
    2130969230, 
    2130969231, 
    2130969232, 
    2130969233, 
    2130969234, 
    2130969235, 
    2130969236, 
    2130969237, 
    2130969238, 
    2130969239, 
    2130969240, 
    2130969241, 
    2130969242, 
    2130969243, 
    2130969244, 
    2130969245, 
    2130969246, 
    2130969247, 
    2130969248, 
    2130969249, 
    2130969250, 
    2130969251, 
    2130969253, 
    2130969254, 
    2130969255, 
    2130969256, 
    2130969257, 
    2130969258, 
    2130969259, 
    2130969260, 
    2130969261, 
    2130969262, 
    2130969264, 
    2130969265, 
    2130969266, 
    2130969267, 
    2130969268, 
    2130969269, 
    2130969270, 
    2130969271, 
    2130969461, 
    2130969467, 
    2130969502, 
    2130969507
  };
  /**
   * Nine ids: five eight-digit ones at indexes 0 to 4, including the consecutive 16843046 to
   * 16843048, then four ten-digit ones.
   */
  public static final int[] attrIdSet84 = new int[] {
    16842927, 
    16842948, 
    16843046, 
    16843047, 
    16843048, 
    2130968961, 
    2130968966, 
    2130969498, 
    2130969696
  };
  /**
   * Four eight-digit ids at indexes 0 to 3.
   */
  public static final int[] attrIdSet85 = new int[] {
    16842931, 
    16842996, 
    16842997, 
    16843137
  };
  /**
   * Three ids; 2130969992 at index 2 is also the last id of attrIdSet144, where it is at index 29.
   */
  public static final int[] attrIdSet86 = new int[] {
    2130969149, 
    2130969153, 
    2130969992
  };
  /**
   * Two consecutive ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet87 = new int[] {
    16843436, 
    16843437
  };
  /**
   * Three ids at indexes 0 to 2.
   */
  public static final int[] attrIdSet88 = new int[] {
    2130968797, 
    2130969145, 
    2130969146
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet89 = new int[] {
    2130969493
  };
  /**
   * Twenty-six ids; the consecutive run 2130970005 to 2130970012 fills indexes 16 to 23.
   */
  public static final int[] attrIdSet90 = new int[] {
    2130968625, 
    2130968650, 
    2130968731, 
    2130968732, 
    2130968733, 
    2130968734, 
    2130968735, 
    2130968736, 
    2130968737, 
    2130969208, 
    2130969209, 
    2130969210, 
    2130969211, 
    2130969303, 
    2130969308, 
    2130969309, 
    2130970005, 
    2130970006, 
    2130970007, 
    2130970008, 
    2130970009, 
    2130970010, 
    2130970011, 
    2130970012, 
    2130970017, 
    2130970047
  };
  /**
   * Five ids: four consecutive from 2130968651 at indexes 0 to 3, then 2130968658 at index 4.
   */
  public static final int[] attrIdSet91 = new int[] {
    2130968651, 
    2130968652, 
    2130968653, 
    2130968654, 
    2130968658
  };
  /**
   * Six consecutive ids, 2130969409 to 2130969414, at indexes 0 to 5.
   */
  public static final int[] attrIdSet92 = new int[] {
    2130969409, 
    2130969410, 
    2130969411, 
    2130969412, 
    2130969413, 
    2130969414
  };
  /**
   * Seven ids: two eight-digit ones first, then 2130968985 and the four consecutive ids 2130969707
   * to 2130969710.
   */
  public static final int[] attrIdSet93 = new int[] {
    16843296, 
    16843916, 
    2130968985, 
    2130969707, 
    2130969708, 
    2130969709, 
    2130969710
  };
  /**
   * Twenty-two ids. 16843191 to 16843194 sit at indexes 1 to 4 here, behind 16842964, while
   * attrIdSet97 starts with them at indexes 0 to 3.
   */
  public static final int[] attrIdSet94 = new int[] {
    16842964, 
    16843191, 
    16843192, 
    16843193, 
    16843194, 
    16843237, 
    2130968658, 
    2130968659, 
    2130968918, 
    2130968993, 
    2130969136, 
    2130969138, 
    2130969139, 
    2130969140, 
    2130969142, 
    2130969143, 
    2130969649, 
    2130969680, 
    2130969688, 
    2130969806, 
    2130969807, 
    2130969969
  };
  /**
   * Four ids, with 16842766 at index 0 as it is in attrIdSet63, attrIdSet110 and attrIdSet144.
   */
  public static final int[] attrIdSet95 = new int[] {
    16842766, 
    2130968757, 
    2130969678, 
    2130969713
  };
  /**
   * Eleven ids: one eight-digit id at index 0, then ten more ending with 2130970044 to 2130970046
   * at indexes 8 to 10.
   */
  public static final int[] attrIdSet96 = new int[] {
    16843277, 
    2130968658, 
    2130968944, 
    2130968945, 
    2130968946, 
    2130968947, 
    2130969575, 
    2130969638, 
    2130970044, 
    2130970045, 
    2130970046
  };
  /**
   * Ten ids at indexes 0 to 9, of which the first four are eight-digit.
   */
  public static final int[] attrIdSet97 = new int[] {
    16843191, 
    16843192, 
    16843193, 
    16843194, 
    2130969167, 
    2130969180, 
    2130969181, 
    2130969188, 
    2130969189, 
    2130969194
  };
  /**
   * Thirteen ids; 2130968761 to 2130968764 are consecutive at indexes 3 to 6.
   */
  public static final int[] attrIdSet98 = new int[] {
    16843237, 
    2130968745, 
    2130968759, 
    2130968761, 
    2130968762, 
    2130968763, 
    2130968764, 
    2130969649, 
    2130969680, 
    2130969688, 
    2130969797, 
    2130969806, 
    2130969807
  };
  /**
   * Eleven ids whose first two match attrIdSet46. 2130970015 at index 10 is the whole of
   * attrIdSet155 and the last id of attrIdSet103.
   */
  public static final int[] attrIdSet99 = new int[] {
    16843015, 
    2130968719, 
    2130968721, 
    2130968723, 
    2130968724, 
    2130968729, 
    2130968751, 
    2130968766, 
    2130969010, 
    2130969017, 
    2130970015
  };
  /**
   * Two consecutive ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet100 = new int[] {
    2130969798, 
    2130969799
  };
  /**
   * Five ids at indexes 0 to 4.
   */
  public static final int[] attrIdSet101 = new int[] {
    2130968962, 
    2130968964, 
    2130968965, 
    2130968967, 
    2130969207
  };
  /**
   * Thirteen consecutive ids, 2130969553 to 2130969565, so in this array an id's index equals the
   * id minus 2130969553.
   */
  public static final int[] attrIdSet102 = new int[] {
    2130969553, 
    2130969554, 
    2130969555, 
    2130969556, 
    2130969557, 
    2130969558, 
    2130969559, 
    2130969560, 
    2130969561, 
    2130969562, 
    2130969563, 
    2130969564, 
    2130969565
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet103 = new int[] {
    2130968729, 
    2130970015
  };
  /**
   * The pair 2130969680 and 2130969688, which also appears in many larger sets at other indexes,
   * such as 13 and 14 in attrIdSet63.
   */
  public static final int[] attrIdSet104 = new int[] {
    2130969680, 
    2130969688
  };
  /**
   * Seven ids: four consecutive from 2130969930, then three consecutive from 2130969987.
   */
  public static final int[] attrIdSet105 = new int[] {
    2130969930, 
    2130969931, 
    2130969932, 
    2130969933, 
    2130969987, 
    2130969988, 
    2130969989
  };
  /**
   * Three ids. It differs from attrIdSet107 only at index 0, so indexes 1 and 2 read the same ids
   * in both.
   */
  public static final int[] attrIdSet106 = new int[] {
    16843958, 
    16844159, 
    2130969284
  };
  /**
   * Three ids; 16842804 at index 0 also leads attrIdSet18, attrIdSet19, attrIdSet34 and others.
   */
  public static final int[] attrIdSet107 = new int[] {
    16842804, 
    16844159, 
    2130969284
  };
  /**
   * Three ids at indexes 0 to 2.
   */
  public static final int[] attrIdSet108 = new int[] {
    2130968658, 
    2130968803, 
    2130969199
  };
  /**
   * Five ids at indexes 0 to 4.
   */
  public static final int[] attrIdSet109 = new int[] {
    2130969305, 
    2130969307, 
    2130969569, 
    2130969815, 
    2130969955
  };
  /**
   * Six eight-digit ids. 16843232 at index 5 is not in attrIdSet111, though the other five are.
   */
  public static final int[] attrIdSet110 = new int[] {
    16842766, 
    16842960, 
    16843156, 
    16843230, 
    16843231, 
    16843232
  };
  /**
   * Twenty-three ids: thirteen eight-digit ones at indexes 0 to 12, then ten ten-digit ones.
   */
  public static final int[] attrIdSet111 = new int[] {
    16842754, 
    16842766, 
    16842960, 
    16843014, 
    16843156, 
    16843230, 
    16843231, 
    16843233, 
    16843234, 
    16843235, 
    16843236, 
    16843237, 
    16843375, 
    2130968591, 
    2130968611, 
    2130968613, 
    2130968623, 
    2130968894, 
    2130969142, 
    2130969143, 
    2130969577, 
    2130969694, 
    2130969977
  };
  /**
   * Nine ids: seven eight-digit ones, including the consecutive 16843052 to 16843057 at indexes 1
   * to 6, then two ten-digit ones.
   */
  public static final int[] attrIdSet112 = new int[] {
    16842926, 
    16843052, 
    16843053, 
    16843054, 
    16843055, 
    16843056, 
    16843057, 
    2130969626, 
    2130969808
  };
  /**
   * Six consecutive ids, 2130969509 to 2130969514, at indexes 0 to 5.
   */
  public static final int[] attrIdSet113 = new int[] {
    2130969509, 
    2130969510, 
    2130969511, 
    2130969512, 
    2130969513, 
    2130969514
  };
  /**
   * Six ids at indexes 0 to 5.
   */
  public static final int[] attrIdSet114 = new int[] {
    2130968628, 
    2130968972, 
    2130969546, 
    2130969548, 
    2130969607, 
    2130969997
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet115 = new int[] {
    2130969580, 
    2130969583
  };
  /**
   * Six ids at indexes 0 to 5.
   */
  public static final int[] attrIdSet116 = new int[] {
    2130968632, 
    2130968931, 
    2130969213, 
    2130969515, 
    2130969547, 
    2130969699
  };
  /**
   * Two ids; 2130969214 at index 1 also appears in attrIdSet166.
   */
  public static final int[] attrIdSet117 = new int[] {
    2130968948, 
    2130969214
  };
  /**
   * Three consecutive ids at indexes 0 to 2.
   */
  public static final int[] attrIdSet118 = new int[] {
    2130969867, 
    2130969868, 
    2130969869
  };
  /**
   * Five ids: three eight-digit ones, then 2130969405 and 2130969680 at indexes 3 and 4.
   */
  public static final int[] attrIdSet119 = new int[] {
    16843093, 
    16843097, 
    16843173, 
    2130969405, 
    2130969680
  };
  /**
   * Sixteen ids; 2130968993 is index 2 here and index 8 in attrIdSet122.
   */
  public static final int[] attrIdSet120 = new int[] {
    2130968614, 
    2130968658, 
    2130968993, 
    2130969165, 
    2130969166, 
    2130969171, 
    2130969172, 
    2130969177, 
    2130969178, 
    2130969179, 
    2130969191, 
    2130969192, 
    2130969193, 
    2130969194, 
    2130969204, 
    2130969499
  };
  /**
   * Eight ids, ending with the pair 2130969680 and 2130969688 at indexes 6 and 7.
   */
  public static final int[] attrIdSet121 = new int[] {
    2130969116, 
    2130969174, 
    2130969501, 
    2130969591, 
    2130969596, 
    2130969598, 
    2130969680, 
    2130969688
  };
  /**
   * Thirty-six ids: four eight-digit ones at indexes 0 to 3, then thirty-two ten-digit ones, with
   * 2130969978 last at index 35.
   */
  public static final int[] attrIdSet122 = new int[] {
    16842931, 
    16842964, 
    16842973, 
    16843039, 
    2130968697, 
    2130968964, 
    2130968965, 
    2130968983, 
    2130968993, 
    2130969116, 
    2130969166, 
    2130969168, 
    2130969170, 
    2130969171, 
    2130969172, 
    2130969173, 
    2130969179, 
    2130969180, 
    2130969181, 
    2130969182, 
    2130969183, 
    2130969184, 
    2130969185, 
    2130969186, 
    2130969190, 
    2130969192, 
    2130969194, 
    2130969195, 
    2130969499, 
    2130969680, 
    2130969688, 
    2130969809, 
    2130969810, 
    2130969811, 
    2130969812, 
    2130969978
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet123 = new int[] {
    2130968800, 
    2130969866
  };
  /**
   * Twelve ids, ending with the three consecutive ids 2130969979 to 2130969981 at indexes 9 to 11.
   */
  public static final int[] attrIdSet124 = new int[] {
    2130968969, 
    2130968970, 
    2130968971, 
    2130969283, 
    2130969457, 
    2130969466, 
    2130969552, 
    2130969573, 
    2130969584, 
    2130969979, 
    2130969980, 
    2130969981
  };
  /**
   * Three ids; 16843126 at index 0 here is index 1 in attrIdSet149.
   */
  public static final int[] attrIdSet125 = new int[] {
    16843126, 
    16843465, 
    2130969587
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet126 = new int[] {
    2130969794
  };
  /**
   * One id at index 0, part of a block of adjacent ids split across attrIdSet164, attrIdSet24 and
   * attrIdSet7.
   */
  public static final int[] attrIdSet127 = new int[] {
    2130969024
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet128 = new int[] {
    2130970016
  };
  /**
   * Five ids; 2130970023 at index 4 is also the last id of attrIdSet47.
   */
  public static final int[] attrIdSet129 = new int[] {
    16842972, 
    16843551, 
    2130969252, 
    2130969547, 
    2130970023
  };
  /**
   * One id at index 0, the same id that attrIdSet41 holds at index 1.
   */
  public static final int[] attrIdSet130 = new int[] {
    2130969437
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet131 = new int[] {
    2130969505, 
    2130970018
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet132 = new int[] {
    2130969590, 
    2130969597
  };
  /**
   * Twelve ids; the five consecutive ids 2130969054 to 2130969058 sit at indexes 3 to 7.
   */
  public static final int[] attrIdSet133 = new int[] {
    16842948, 
    16842987, 
    16842993, 
    2130969054, 
    2130969055, 
    2130969056, 
    2130969057, 
    2130969058, 
    2130969215, 
    2130969648, 
    2130969721, 
    2130969785
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet134 = new int[] {
    2130969158
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet135 = new int[] {
    2130968688
  };
  /**
   * Thirteen ids; 2130968993 is index 6 here, after three eight-digit ids and three ten-digit
   * ones.
   */
  public static final int[] attrIdSet136 = new int[] {
    16842804, 
    16843087, 
    16843088, 
    2130968658, 
    2130968949, 
    2130968952, 
    2130968993, 
    2130969108, 
    2130969124, 
    2130969569, 
    2130969806, 
    2130969807, 
    2130969953
  };
  /**
   * Twenty-nine ids: seven eight-digit ones at indexes 0 to 6 and twenty-two ten-digit ones,
   * ending with 2130970025 at index 28.
   */
  public static final int[] attrIdSet137 = new int[] {
    16842804, 
    16842970, 
    16843039, 
    16843087, 
    16843088, 
    16843296, 
    16843364, 
    2130968626, 
    2130968627, 
    2130968639, 
    2130968648, 
    2130968658, 
    2130968805, 
    2130968886, 
    2130968951, 
    2130969113, 
    2130969116, 
    2130969124, 
    2130969144, 
    2130969212, 
    2130969634, 
    2130969635, 
    2130969658, 
    2130969659, 
    2130969660, 
    2130969813, 
    2130969822, 
    2130970014, 
    2130970025
  };
  /**
   * Eight ids, six of them consecutive from 2130969665 at indexes 0 to 5.
   */
  public static final int[] attrIdSet138 = new int[] {
    2130969665, 
    2130969666, 
    2130969667, 
    2130969668, 
    2130969669, 
    2130969670, 
    2130969909, 
    2130969922
  };
  /**
   * Ten ids: 2130968913 to 2130968917 and 2130968919 to 2130968923. Because 2130968918 is left
   * out, 2130968919 is index 5 rather than 6.
   */
  public static final int[] attrIdSet139 = new int[] {
    2130968913, 
    2130968914, 
    2130968915, 
    2130968916, 
    2130968917, 
    2130968919, 
    2130968920, 
    2130968921, 
    2130968922, 
    2130968923
  };
  /**
   * Eleven ids: the seven consecutive ids 2130968901 to 2130968907 at indexes 0 to 6, of which
   * attrIdSet31 holds only five, then four more.
   */
  public static final int[] attrIdSet140 = new int[] {
    2130968901, 
    2130968902, 
    2130968903, 
    2130968904, 
    2130968905, 
    2130968906, 
    2130968907, 
    2130969680, 
    2130969688, 
    2130969806, 
    2130969807
  };
  /**
   * Ten consecutive ids, 2130969823 to 2130969832, at indexes 0 to 9.
   */
  public static final int[] attrIdSet141 = new int[] {
    2130969823, 
    2130969824, 
    2130969825, 
    2130969826, 
    2130969827, 
    2130969828, 
    2130969829, 
    2130969830, 
    2130969831, 
    2130969832
  };
  /**
   * Eight ids whose first five equal the first five of attrIdSet27; after them, 2130968912 takes
   * index 5.
   */
  public static final int[] attrIdSet142 = new int[] {
    16843039, 
    16843040, 
    16843840, 
    2130968658, 
    2130968683, 
    2130968912, 
    2130969680, 
    2130969688
  };
  /**
   * Three ids at indexes 0 to 2.
   */
  public static final int[] attrIdSet143 = new int[] {
    2130968726, 
    2130968865, 
    2130969654
  };
  /**
   * Thirty ids: five eight-digit ones at indexes 0 to 4 and twenty-five ten-digit ones, ending
   * with 2130969992 at index 29.
   */
  public static final int[] attrIdSet144 = new int[] {
    16842766, 
    16842788, 
    16843078, 
    16843486, 
    16843487, 
    2130969114, 
    2130969115, 
    2130969202, 
    2130969203, 
    2130969506, 
    2130969927, 
    2130969928, 
    2130969929, 
    2130969934, 
    2130969935, 
    2130969936, 
    2130969940, 
    2130969941, 
    2130969942, 
    2130969943, 
    2130969944, 
    2130969948, 
    2130969949, 
    2130969950, 
    2130969983, 
    2130969984, 
    2130969985, 
    2130969990, 
    2130969991, 
    2130969992
  };
  /**
   * Thirty-seven ids: two eight-digit ones at indexes 0 and 1, then thirty-five between 2130969727
   * and 2130969771. Several values in that span, such as 2130969728 and 2130969732 to 2130969737,
   * are in attrIdSet38 instead.
   */
  public static final int[] attrIdSet145 = new int[] {
    16842986, 
    16842987, 
    2130969727, 
    2130969729, 
    2130969730, 
    2130969731, 
    2130969738, 
    2130969739, 
    2130969740, 
    2130969741, 
    2130969742, 
    2130969743, 
    2130969744, 
    2130969747, 
    2130969748, 
    2130969749, 
    2130969750, 
    2130969751, 
    2130969752, 
    2130969753, 
    2130969754, 
    2130969755, 
    2130969756, 
    2130969758, 
    2130969759, 
    2130969760, 
    2130969761, 
    2130969762, 
    2130969763, 
    2130969764, 
    2130969765, 
    2130969766, 
    2130969767, 
    2130969768, 
    2130969769, 
    2130969770, 
    2130969771
  };
  /**
   * Two ids at indexes 0 and 1.
   */
  public static final int[] attrIdSet146 = new int[] {
    2130969278, 
    2130969279
  };
  /**
   * Three consecutive ids at indexes 0 to 2.
   */
  public static final int[] attrIdSet147 = new int[] {
    2130969716, 
    2130969717, 
    2130969718
  };
  /**
   * Ten ids; 2130968993 is index 6, and the pair 2130969680 and 2130969688 closes the list at
   * indexes 8 and 9.
   */
  public static final int[] attrIdSet148 = new int[] {
    16843039, 
    2130968612, 
    2130968629, 
    2130968655, 
    2130968658, 
    2130968659, 
    2130968993, 
    2130969458, 
    2130969680, 
    2130969688
  };
  /**
   * Five ids: four eight-digit ones, then 2130969621 at index 4.
   */
  public static final int[] attrIdSet149 = new int[] {
    16842930, 
    16843126, 
    16843131, 
    16843362, 
    2130969621
  };
  /**
   * Two ids; 2130968892 at index 1 also leads attrIdSet167 at index 0.
   */
  public static final int[] attrIdSet150 = new int[] {
    16842960, 
    2130968892
  };
  /**
   * The same six ids in the same order as attrIdSet9, held in an array of its own.
   */
  public static final int[] attrIdSet151 = new int[] {
    16843036, 
    16843156, 
    16843157, 
    16843158, 
    16843532, 
    16843533
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet152 = new int[] {
    16843161
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet153 = new int[] {
    2130968953
  };
  /**
   * Fourteen ids: three eight-digit ones at indexes 0 to 2, then eleven ten-digit ones.
   */
  public static final int[] attrIdSet154 = new int[] {
    16843044, 
    16843045, 
    16843074, 
    2130969700, 
    2130969725, 
    2130969833, 
    2130969834, 
    2130969836, 
    2130969937, 
    2130969938, 
    2130969939, 
    2130969982, 
    2130969994, 
    2130969995
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet155 = new int[] {
    2130970015
  };
  /**
   * Three eight-digit ids at indexes 0 to 2.
   */
  public static final int[] attrIdSet156 = new int[] {
    16842754, 
    16842994, 
    16843087
  };
  /**
   * Twenty-seven ids: the twenty-two consecutive ids 2130969837 to 2130969858 at indexes 0 to 21,
   * then five more after gaps at 2130969859 and 2130969862.
   */
  public static final int[] attrIdSet157 = new int[] {
    2130969837, 
    2130969838, 
    2130969839, 
    2130969840, 
    2130969841, 
    2130969842, 
    2130969843, 
    2130969844, 
    2130969845, 
    2130969846, 
    2130969847, 
    2130969848, 
    2130969849, 
    2130969850, 
    2130969851, 
    2130969852, 
    2130969853, 
    2130969854, 
    2130969855, 
    2130969856, 
    2130969857, 
    2130969858, 
    2130969860, 
    2130969861, 
    2130969863, 
    2130969864, 
    2130969865
  };
  /**
   * Sixteen ids: twelve eight-digit ones at indexes 0 to 11, then four at indexes 12 to 15 that
   * also close attrIdSet19.
   */
  public static final int[] attrIdSet158 = new int[] {
    16842901, 
    16842902, 
    16842903, 
    16842904, 
    16842906, 
    16842907, 
    16843105, 
    16843106, 
    16843107, 
    16843108, 
    16843692, 
    16844165, 
    2130969096, 
    2130969105, 
    2130969870, 
    2130969921
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet159 = new int[] {
    2130969916
  };
  /**
   * Seventy-four ids: seven eight-digit ones at indexes 0 to 6, then sixty-seven ten-digit ones,
   * ending with 2130969819 to 2130969821 at indexes 71 to 73.
   */
  public static final int[] attrIdSet160 = new int[] {
    16842766, 
    16842906, 
    16843039, 
    16843071, 
    16843088, 
    16843095, 
    16843098, 
    2130968702, 
    2130968703, 
    2130968704, 
    2130968705, 
    2130968706, 
    2130968707, 
    2130968708, 
    2130968709, 
    2130968710, 
    2130968711, 
    2130968712, 
    2130968924, 
    2130968925, 
    2130968926, 
    2130968927, 
    2130968928, 
    2130968929, 
    2130968932, 
    2130968933, 
    2130968999, 
    2130969000, 
    2130969001, 
    2130969002, 
    2130969003, 
    2130969004, 
    2130969005, 
    2130969006, 
    2130969011, 
    2130969012, 
    2130969013, 
    2130969014, 
    2130969015, 
    2130969016, 
    2130969018, 
    2130969019, 
    2130969028, 
    2130969118, 
    2130969119, 
    2130969120, 
    2130969121, 
    2130969127, 
    2130969128, 
    2130969129, 
    2130969130, 
    2130969602, 
    2130969603, 
    2130969604, 
    2130969605, 
    2130969606, 
    2130969615, 
    2130969616, 
    2130969617, 
    2130969623, 
    2130969624, 
    2130969625, 
    2130969680, 
    2130969688, 
    2130969787, 
    2130969788, 
    2130969789, 
    2130969790, 
    2130969791, 
    2130969792, 
    2130969793, 
    2130969819, 
    2130969820, 
    2130969821
  };
  /**
   * Three ids: 16842804 at index 0, then the consecutive pair 2130969007 and 2130969008.
   */
  public static final int[] attrIdSet161 = new int[] {
    16842804, 
    2130969007, 
    2130969008
  };
  /**
   * Thirty ids: two eight-digit ones, then ten-digit ones. These include the consecutive
   * 2130968895 to 2130968900 at indexes 5 to 10, which attrIdSet2 holds at indexes 3 to 8.
   */
  public static final int[] attrIdSet162 = new int[] {
    16842927, 
    16843072, 
    2130968720, 
    2130968813, 
    2130968814, 
    2130968895, 
    2130968896, 
    2130968897, 
    2130968898, 
    2130968899, 
    2130968900, 
    2130969304, 
    2130969306, 
    2130969459, 
    2130969499, 
    2130969567, 
    2130969568, 
    2130969621, 
    2130969814, 
    2130969816, 
    2130969817, 
    2130969954, 
    2130969958, 
    2130969959, 
    2130969960, 
    2130969961, 
    2130969962, 
    2130969963, 
    2130969965, 
    2130969966
  };
  /**
   * Nine ids: seven eight-digit ones at indexes 0 to 6, then two ten-digit ones.
   */
  public static final int[] attrIdSet163 = new int[] {
    16842804, 
    16842904, 
    16842965, 
    16842998, 
    16843071, 
    16843072, 
    16843087, 
    2130968658, 
    2130969697
  };
  /**
   * Four consecutive ids, 2130969020 to 2130969023, at indexes 0 to 3.
   */
  public static final int[] attrIdSet164 = new int[] {
    2130969020, 
    2130969021, 
    2130969022, 
    2130969023
  };
  /**
   * Eleven ids, the same as indexes 1 to 11 of attrIdSet75, each here one index lower.
   */
  public static final int[] attrIdSet165 = new int[] {
    16843552, 
    16843553, 
    16843554, 
    16843555, 
    16843556, 
    16843557, 
    16843558, 
    16843559, 
    16843560, 
    16843770, 
    16843840
  };
  /**
   * Eleven ids: one eight-digit id at index 0 and ten ten-digit ones at indexes 1 to 10.
   */
  public static final int[] attrIdSet166 = new int[] {
    16842960, 
    2130968645, 
    2130968889, 
    2130968890, 
    2130968988, 
    2130969214, 
    2130969544, 
    2130969607, 
    2130969786, 
    2130969996, 
    2130969998
  };
  /**
   * Five ids: 2130968892 at index 0, then the four consecutive ids 2130969643 to 2130969646.
   */
  public static final int[] attrIdSet167 = new int[] {
    2130968892, 
    2130969643, 
    2130969644, 
    2130969645, 
    2130969646
  };
  /**
   * Seven ids. It shares 2130969628 and 2130969926 with attrIdSet169, at indexes 1 and 6 here but
   * 3 and 5 there.
   */
  public static final int[] attrIdSet168 = new int[] {
    2130969456, 
    2130969628, 
    2130969632, 
    2130969633, 
    2130969662, 
    2130969663, 
    2130969926
  };
  /**
   * Six ids at indexes 0 to 5.
   */
  public static final int[] attrIdSet169 = new int[] {
    2130968650, 
    2130969465, 
    2130969504, 
    2130969628, 
    2130969631, 
    2130969926
  };
  /**
   * Five ids: two eight-digit ones, then three ten-digit ones.
   */
  public static final int[] attrIdSet170 = new int[] {
    16842752, 
    16842970, 
    2130969592, 
    2130969595, 
    2130969924
  };
  /**
   * Three ids, with the consecutive pair 2130968658 and 2130968659 at indexes 1 and 2.
   */
  public static final int[] attrIdSet171 = new int[] {
    16842964, 
    2130968658, 
    2130968659
  };
  /**
   * One id at index 0; it is also index 0 of attrIdSet47, attrIdSet48, attrIdSet50, attrIdSet83
   * and attrIdSet133.
   */
  public static final int[] attrIdSet172 = new int[] {
    16842948
  };
  /**
   * Three eight-digit ids at indexes 0 to 2.
   */
  public static final int[] attrIdSet173 = new int[] {
    16842960, 
    16842994, 
    16842995
  };
  /**
   * One id at index 0; the next lower id makes up attrIdSet175 on its own.
   */
  public static final int[] attrIdSet174 = new int[] {
    2130969677
  };
  /**
   * One id at index 0.
   */
  public static final int[] attrIdSet175 = new int[] {
    2130969676
  };
  /**
   * Eight consecutive ids, 2130969321 to 2130969328. Together with attrIdSet177 and attrIdSet178,
   * it covers each id from 2130969310 to 2130969404 exactly once: 8 plus 37 plus 50 makes 95.
   */
  public static final int[] attrIdSet176 = new int[] {
    2130969321, 
    2130969322, 
    2130969323, 
    2130969324, 
    2130969325, 
    2130969326, 
    2130969327, 
    2130969328
  };
  /**
   * Thirty-seven ids from the span 2130969310 to 2130969376, interleaved with attrIdSet178 so that
   * no id is in both.
   */
  public static final int[] attrIdSet177 = new int[] {
    2130969310, 
    2130969311, 
    2130969312, 
    2130969315, 
    2130969316, 
    2130969317, 
    2130969318, 
    2130969319, 
    2130969320, 
    2130969338, 
    2130969340, 
    2130969341, 
    2130969344, 
    2130969345, 
    2130969347, 
    2130969348, 
    2130969349, 
    2130969350, 
    2130969351, 
    2130969352, 
    2130969353, 
    2130969354, 
    2130969355, 
    2130969359, 
    2130969360, 
    2130969363, 
    2130969364, 
    2130969365, 
    2130969366, 
    2130969367, 
    2130969368, 
    2130969369, 
    2130969372, 
    2130969373, 
    2130969374, 
    2130969375, 
    2130969376
  };
  /**
   * Fifty ids. The first twenty-two interleave with attrIdSet177, and from index 22 on it holds
   * the unbroken run 2130969377 to 2130969404.
   */
  public static final int[] attrIdSet178 = new int[] {
    2130969313, 
    2130969314, 
    2130969329, 
    2130969330, 
    2130969331, 
    2130969332, 
    2130969333, 
    2130969334, 
    2130969335, 
    2130969336, 
    2130969337, 
    2130969339, 
    2130969342, 
    2130969343, 
    2130969346, 
    2130969356, 
    2130969357, 
    2130969358, 
    2130969361, 
    2130969362, 
    2130969370, 
    2130969371, 
    2130969377, 
    2130969378, 
    2130969379, 
    2130969380, 
    2130969381, 
    2130969382, 
    2130969383, 
    2130969384, 
    2130969385, 
    2130969386, 
    2130969387, 
    2130969388, 
    2130969389, 
    2130969390, 
    2130969391, 
    2130969392, 
    2130969393, 
    2130969394, 
    2130969395, 
    2130969396, 
    2130969397, 
    2130969398, 
    2130969399, 
    2130969400, 
    2130969401, 
    2130969402, 
    2130969403, 
    2130969404
  };
  /**
   * Four ids. Together with attrIdSet180 and attrIdSet181, it covers 2130970048 to 2130970056 once
   * each, nine ids over the three sets.
   */
  public static final int[] attrIdSet179 = new int[] {
    2130970048, 
    2130970049, 
    2130970051, 
    2130970054
  };
  /**
   * Four ids at indexes 0 to 3, none of them shared with attrIdSet179.
   */
  public static final int[] attrIdSet180 = new int[] {
    2130970050, 
    2130970052, 
    2130970055, 
    2130970056
  };
  /**
   * One id at index 0, the one value between 2130970048 and 2130970056 that attrIdSet179 and
   * attrIdSet180 leave out.
   */
  public static final int[] attrIdSet181 = new int[] {
    2130970053
  };
}
